/*
 * Marks a text message as failed after an API send error: the FAILED status is set and persisted,
 * then on the main thread code 4005 sets the view model's loadingState to true.
 */
package melnovio.tenacity.tas.content.chat

import android.util.Log
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SendMessageInfo
import io.rong.imlib.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun handleSendTextFailure(result: ApiResult<SendMessageInfo>, message: Message, model: ChatViewModel){
    Log.e("sendTextMessage", "sendTextMessage onFailure ${result.code}")
    message.sentStatus = Message.SentStatus.FAILED
    updateMessageSentStatusSuspend(message)
    withContext(Dispatchers.Main){
        when(result.code) {
            // Any other code is only logged and leaves loadingState unchanged.
            4005->{
                Log.e("sendMessage", "sendTextMessage onFailure ${result.code}")
                model.loadingState.setValue(true)
            }
        }
    }

}
