package core

import io.rong.imlib.IRongCoreEnum

/**
 * 设置会话置顶状态失败
 */
class SetConversationToTopError(private val e: IRongCoreEnum.CoreErrorCode) : () -> String {
    /**
     * Builds the pin-failure log text with the error code only when invoked.
     */
    override fun invoke(): String = "RtmSDK setConversationToTop onError $e"

}
