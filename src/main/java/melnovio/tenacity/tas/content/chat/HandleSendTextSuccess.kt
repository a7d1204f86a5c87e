/*
 * Finishes a successful text send by setting loadingState to false on the main thread, then
 * marking the message SENT and persisting that status.
 */
package melnovio.tenacity.tas.content.chat

import android.util.Log
import melnovio.tenacity.tas.model.SendMessageInfo
import io.rong.imlib.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun handleSendTextSuccess(result:SendMessageInfo?, message: Message, model: ChatViewModel){
    Log.e("sendTextMessage", "sendTextMessage success  ${result?.code}")
    withContext(Dispatchers.Main) {
        model.loadingState.setValue(false)
    }
    message.sentStatus = Message.SentStatus.SENT
    updateMessageSentStatusSuspend(message)
}
