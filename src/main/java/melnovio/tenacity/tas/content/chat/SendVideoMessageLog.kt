/*
 * Function object that formats a video's size and local path, e.g. "sendVideoMessage [720x1280]
 * a.mp4".
 */
package melnovio.tenacity.tas.content.chat

private class SendVideoMessageLog(
    private val width: Int,
    private val height: Int,
    private val localVideoPath: String
) : () -> String {
    override fun invoke(): String {
        return "sendVideoMessage [${width}x${height}] $localVideoPath"
    }

}
