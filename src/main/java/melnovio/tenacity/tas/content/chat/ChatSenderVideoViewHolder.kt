/*
 * Fills one chat row for a video message sent by the local user. bind reads markers in the message
 * extra to toggle the timestamp and top spacer, and loads the user's own avatar. When the content
 * is an AppVideoMessage, it sizes the thumbnail from the video's dimensions, then loads it and
 * wires a tap to open it. Views are found once at construction, and each bind sets every
 * visibility again, so a recycled holder shows nothing of its previous message.
 */
package melnovio.tenacity.tas.content.chat

import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import melnovio.tenacity.chat.CallTextFormatter.computeSize
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.AppVideoMessage
import melnovio.tenacity.util.SpannableBuilder

import com.xiaoxinrui.pingtai.R

import core.dpToPx
import core.formatDateSlash
import core.getColor
import core.getRoundedCorners12Transform
import core.loadDrawable
import core.loadImage
import core.logDebug
import core.getPageSize
import core.getProfilePictureUrl
import core.setOnSingleClickListener
import core.showImage
import core.tintedDrawable
import core.getThumbnailSize

import io.rong.imlib.model.Message

class ChatSenderVideoViewHolder @JvmOverloads constructor(
    parent: ViewGroup,
    rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.chat_sender_video_view_holder, parent, false)
) : RecyclerView.ViewHolder(rootView) {
    private val paddingView: View = rootView.findViewById(R.id.paddingTop)
    private val thumbnailView: ImageView = rootView.findViewById(R.id.value)
    private val statusView: TextView = rootView.findViewById(R.id.status)
    private val timestampView: TextView = rootView.findViewById(R.id.timestamp)
    private val avatarView: ImageView = rootView.findViewById(R.id.avatar)

    fun bind(item: Message) {
        logDebug {
            "ChatSenderVideoViewHolder bind"
        }
        timestampView.text = formatDateSlash(item.sentTime)
        // The message extra carries markers that show the timestamp and the top padding
        timestampView.visibility = if (item.extra?.contains("timeline#") == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        paddingView.visibility = if (item.extra?.contains("paddingTop#") == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Whichever source is chosen, the avatar is loaded at 36 dp square with
        // getRoundedCorners12Transform.
        if (getProfilePictureUrl() != null) {
            avatarView.loadImage(
                getProfilePictureUrl(),
                dpToPx(36),
                dpToPx(36),
                getRoundedCorners12Transform()
            )
        } else {
            // No own picture: use the default avatar for the account's gender
            if (loadSelfInfo()?.gender == 2) {
                avatarView.loadImage(
                    R.drawable.beijing_img_missnan.toString(),
                    dpToPx(36),
                    dpToPx(36),
                    getRoundedCorners12Transform()
                )
            } else {
                avatarView.loadImage(
                    R.drawable.beijing_img_mannan.toString(),
                    dpToPx(36),
                    dpToPx(36),
                    getRoundedCorners12Transform()
                )
            }
        }
        // Any other content type hides the thumbnail and status, leaving just the avatar,
        // timestamp and spacer.
        val messageContent = item.content as? AppVideoMessage
        if (messageContent == null) {
            thumbnailView.visibility = View.GONE
            statusView.visibility = View.GONE
        } else {
            thumbnailView.visibility = View.VISIBLE
            statusView.visibility = View.VISIBLE
            // A null or non-positive dimension falls back to getPageSize(). For example, a width
            // of 1280 with height 0 gives h = page size and a ratio of 1280 / page size, not
            // Infinity.
            val w = messageContent.width?.takeIf { it > 0 } ?: getPageSize()
            val h = messageContent.height?.takeIf { it > 0 } ?: getPageSize()
            val ratio = w.toFloat() / h.toFloat()
            val (ww, hh) = computeSize(getThumbnailSize(), getPageSize(), w, h, ratio)
            // The computed size is written into the layout params and also passed to the loader,
            // so the view and the loaded image share one size.
            val params = thumbnailView.layoutParams
            params.width = ww
            params.height = hh
            thumbnailView.layoutParams = params

            thumbnailView.loadImage(messageContent.url, ww, hh, isVideo = true)
            // Set on each bind, so a recycled row opens the current message's URL.
            thumbnailView.setOnSingleClickListener {
                showImage(thumbnailView, messageContent.url, true)
            }

            // Each listed status picks a white icon; the else branch covers every status not
            // listed.
            val statusDrawable = when (item.sentStatus) {
                io.rong.imlib.model.Message.SentStatus.SENT -> ImageSpan(
                    loadDrawable(R.mipmap.sent_status_sent_white),
                    ImageSpan.ALIGN_BOTTOM
                )
                io.rong.imlib.model.Message.SentStatus.READ -> ImageSpan(
                    loadDrawable(R.mipmap.sent_status_received_white),
                    ImageSpan.ALIGN_BOTTOM
                )
                io.rong.imlib.model.Message.SentStatus.FAILED -> ImageSpan(
                    tintedDrawable(
                        R.mipmap.sent_status_failed_white,
                        getColor("#FF0000")
                    ),
                    ImageSpan.ALIGN_BOTTOM
                )

                else -> ImageSpan(loadDrawable(R.mipmap.sent_status_sending_white), ImageSpan.ALIGN_BOTTOM)
            }
            val stringBuilder = SpannableBuilder()
            // Only a FAILED message gets its red icon into the status text; for every other status
            // the builder stays empty and no icon shows.
            if (item.sentStatus == io.rong.imlib.model.Message.SentStatus.FAILED) {
                stringBuilder.appendSpan("status", statusDrawable)
            }
            statusView.text = stringBuilder
        }
    }
}
