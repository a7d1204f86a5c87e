package core

/**
 * 设置会话置顶状态成功
 */
object SetConversationToTopSuccess : () -> String {

    /**
     * Supplies the fixed pin-success log text only when invoked.
     */
    override fun invoke(): String = "RtmSDK setConversationToTop onSuccess"
}
