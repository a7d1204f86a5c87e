/*
 * Handles the result of pinning a conversation. Success and failure both log and set a fresh Any()
 * on the refresh trigger.
 */
package core

import melnovio.tenacity.tas.content.conversation.getRefreshTrigger
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum

/**
 * 设置会话置顶状态的回调
 */
class SetConversationToTopCallback : IRongCoreCallback.ResultCallback<Boolean>() {
    override fun onSuccess(success: Boolean) {
        logDebug(SetConversationToTopSuccess)
        // A new Any() never equals the previous value, so each result counts as a distinct update.
        getRefreshTrigger().setValue(Any())
    }

    override fun onError(e: IRongCoreEnum.CoreErrorCode) {
        logDebug(SetConversationToTopError(e))
        // 即使失败也触发刷新
        getRefreshTrigger().setValue(Any())
    }
}
