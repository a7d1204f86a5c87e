package melnovio.tenacity.a1

import androidx.lifecycle.MutableLiveData

/**
 * App-wide id of the user whose greeting is being sent; null once the request has finished.
 */
object LoadingIndicator {
    private val greetingUserId = MutableLiveData<Int?>()

    fun get(): MutableLiveData<Int?> = greetingUserId
}
