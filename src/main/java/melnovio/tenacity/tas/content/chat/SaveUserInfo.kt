/*
 * Puts the user info on the view model, clears the loading flag and updates the conversation on
 * the main dispatcher, then writes non-null info to a local file as JSON.
 */
package melnovio.tenacity.tas.content.chat

import melnovio.tenacity.tas.content.conversation.updateConversationByUserInfo
import melnovio.tenacity.tas.model.UserInfo
import core.toJson2
import core.writeFileText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun saveUserInfo(model: ChatViewModel, localFile: File, info: UserInfo?) {
  withContext(Dispatchers.Main) {
    model.userInfo.value = info

    model.userInfoLoading.value = false

    updateConversationByUserInfo(info)
  }

  // Null info still clears the view model's fields but leaves the file untouched. The write runs
  // on the caller's dispatcher after the main-thread block has finished.
  if (info != null) {
    localFile.writeFileText(info.toJson2())
  }
}
