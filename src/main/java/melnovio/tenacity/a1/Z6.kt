package melnovio.tenacity.a1

import androidx.lifecycle.MutableLiveData

/**
 * App-wide id of the user whose greeting is being sent; null once the request has finished.
 */
object Z6 {
    private val greetingUserId = MutableLiveData<Int?>()

    fun q9(): MutableLiveData<Int?> = greetingUserId
}
