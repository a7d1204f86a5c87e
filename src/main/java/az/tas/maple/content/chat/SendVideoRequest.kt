/*
 * Sends a video URL as a chat message of type 3. Success goes to VideoSentHandler and failure to
 * VideoFailedHandler, and both are built around the same Message.
 */
package az.tas.maple.content.chat

import az.tas.maple.getApi
import az.tas.maple.model.ApiResult
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import io.rong.imlib.model.Message

internal class SendVideoRequest(
    private val userId: Int,
    private val videoUrl: String,
    private val messageId: Int,
    private val message: Message
) {
    suspend operator fun invoke(): ApiResult<Any> {
        // 3 is the video message type
        return getApi().sendMessage(userId, 3, videoUrl, messageId).onSuccess(
            VideoSentHandler(message)::invoke
        ).onFailure(VideoFailedHandler(message)::invoke)
    }
}
