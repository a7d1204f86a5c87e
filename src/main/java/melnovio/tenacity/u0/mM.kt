package melnovio.tenacity.u0

import androidx.lifecycle.MutableLiveData

/**
 * Event set when the app was opened from a message notification.
 */
object mM {
    private val openedFromNotification = MutableLiveData<Any>()

    fun q9(): MutableLiveData<Any> = openedFromNotification
}
