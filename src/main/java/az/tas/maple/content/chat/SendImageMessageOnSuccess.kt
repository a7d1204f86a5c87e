/*
 * Uploads a local image file, then sends an image message through processRequest carrying the
 * uploaded location and the image size.
 */
package az.tas.maple.content.chat

import az.tas.maple.model.processRequest
import core.uploadToOss
import io.rong.imlib.model.Message
import java.io.File

suspend fun sendImageMessageOnSuccess(
    localImagePath: String,
    sizeInfo: Pair<Int, Int>,
    userId: Int,
    messageId: Int,
    message: Message
) {
    val r = uploadToOss(File(localImagePath), true)
    // A null or empty upload result skips the send, so no message request is made.
    if (!r.isNullOrEmpty()) {
        val (width, height) = sizeInfo
        // Image content is sent as "url#width#height"
        processRequest {
            // For example, an upload returning u with sizeInfo (640, 480) sends "u#640#480".
            sendImageMessageRequest(userId, "$r#$width#$height", messageId, message)
        }
    }
}
