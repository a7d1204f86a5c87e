/*
 * Stores the fetched user info in the view model and clears the loading flag.
 */
package melnovio.tenacity.tas.content.chat

import melnovio.tenacity.tas.model.UserInfo

fun publishUserInfo(model: ChatViewModel, info: UserInfo) {
  model.userInfo.value = info
  model.userInfoLoading.value = false
}
