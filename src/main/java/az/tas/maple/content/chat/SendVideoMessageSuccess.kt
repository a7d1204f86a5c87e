/*
 * Uploads a local video file and appends its width and height to the returned URL. It then sends
 * that URL through SendVideoRequest, run inside processRequest. For example, width 640 and height
 * 360 turn a URL ending in clip.mp4 into one ending in clip.mp4#640#360.
 */
package az.tas.maple.content.chat

import az.tas.maple.coroutines.CoroutineScope
import az.tas.maple.model.processRequest
import core.uploadFile
import io.rong.imlib.model.Message
import java.io.File

internal class SendVideoMessageSuccess(
    private val localVideoPath: String,
    private val width: Int,
    private val height: Int,
    private val userId: Int,
    private val messageId: Int,
    private val message: Message
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        var videoUrl = uploadFile(File(localVideoPath), false)
        // When the upload gives null or empty, the method returns early, so no send request is
        // made.
        if (videoUrl.isNullOrEmpty()) {
            return
        } else {
            // the video dimensions travel with the uploaded URL
            videoUrl += "#${width}#${height}"
        }
        val request = SendVideoRequest(userId, videoUrl, messageId, message)
        processRequest { request() }
    }
}
