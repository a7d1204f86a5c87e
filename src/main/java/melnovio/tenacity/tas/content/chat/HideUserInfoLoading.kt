/*
 * Sets the view model's user-info loading flag to false through setValue.
 */
package melnovio.tenacity.tas.content.chat

import kotlinx.coroutines.CoroutineScope

internal suspend fun ChatViewModel.hideUserInfoLoading(scope: CoroutineScope) {
    userInfoLoading.setValue(false)
}
