/*
 * A () -> String that formats the image size and path into a log line.
 */
package melnovio.tenacity.tas.content.chat

/** 图片消息发送日志标签 */
internal class SendImageMessageLabel(
    private val width: Int,
    private val height: Int,
    private val localImagePath: String
) : () -> String {
    /**
     * Width 640, height 480 and path a.jpg give "sendImageMessage [640x480] a.jpg".
     */
    override operator fun invoke(): String = "sendImageMessage [${width}x${height}] $localImagePath"
}
