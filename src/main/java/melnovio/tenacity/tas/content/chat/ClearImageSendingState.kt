/*
 * Turns off loadingState; handleImageSent calls it on the main dispatcher.
 */
package melnovio.tenacity.tas.content.chat

import kotlinx.coroutines.CoroutineScope

/** 重置发送状态 */
internal suspend fun ChatViewModel.clearImageSendingState(scope: CoroutineScope) {
    loadingState.setValue(false)
}
