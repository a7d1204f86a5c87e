package melnovio.tenacity.bus

import androidx.lifecycle.MutableLiveData

/**
 * Request to open the conversation list; the home screen switches tabs and clears it.
 */
object ConversationBus {
    val instance = MutableLiveData<Any?>()
}
