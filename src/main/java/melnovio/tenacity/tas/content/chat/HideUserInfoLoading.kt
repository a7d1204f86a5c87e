package melnovio.tenacity.tas.content.chat

/**
 * Clears only the loading flag. Any earlier userInfo value stays in place.
 */
fun hideUserInfoLoading(model: ChatViewModel) {
  model.userInfoLoading.value = false
}
