/*
 * Binds one outgoing video chat message into a RecyclerView row. bind reads the message's sent
 * time, its extra string and its content, then shows or hides the row's views to match. When the
 * content is an AppVideoMessage, the thumbnail is sized from the message's dimensions through
 * ImageSizer, loaded at that size, and made to open the media on click. The sent status then
 * decides whether the failure indicator shows. Rows are recycled, so each bind call sets the
 * visibility of the views it touches afresh.
 */
package az.tas.maple.content.chat

import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.getSelfInfo
import az.tas.maple.text.SpanBuilder
import az.tas.maple.model.AppVideoMessage
import az.tas.maple.image.ImageSizer
import com.xiaoxinrui.pingtai.R
import core.defaultMediaSize
import core.maxMediaSize
import core.logDebug
import core.formatTime
import core.loadImage
import core.onClick
import core.drawableOf
import core.tintedDrawableOf
import core.toColor
import core.dp
import core.showMedia
import io.rong.imlib.model.Message

/**
 * The root view is inflated from the sender video layout without attaching it to the parent,
 * because RecyclerView attaches rows itself.
 */
class ChatSenderVideoViewHolder(
    parent: ViewGroup, rootView: View = LayoutInflater.from(
        parent.context
    ).inflate(
        R.layout.chat_sender_video_view_holder, parent, false
    )
) : RecyclerView.ViewHolder(rootView) {
    val avatarView: ImageView = rootView.findViewById(R.id.avatar)
    private val valueView: ImageView = rootView.findViewById(R.id.value)
    val paddingView: View = rootView.findViewById(R.id.paddingTop)
    val statusView: TextView = rootView.findViewById(R.id.status)
    val timestampView: TextView = rootView.findViewById(R.id.timestamp)
    val statusErrorView: View = rootView.findViewById(R.id.statusError)
    
    fun bind (item: Message) {
        logDebug { "ChatSenderVideoViewHolder bind" }
        timestampView.text = formatTime(item.sentTime)
        // The message extra carries layout markers for the timestamp and top padding
        timestampView.visibility = if (item.extra?.contains("timeline#") == true) View.VISIBLE else View.GONE
        paddingView.visibility = if (item.extra?.contains("paddingTop#") == true) View.VISIBLE else View.GONE
        
        // The as? cast turns any other content type into null, so the row collapses its media and
        // status views instead of throwing.
        val videoMessage = item.content as? AppVideoMessage
        
        when {
            videoMessage == null -> {
                valueView.visibility = View.GONE
                statusView.visibility = View.GONE
            }
            else -> {
                valueView.visibility = View.VISIBLE
                
                // A missing or non-positive dimension falls back to defaultMediaSize(). For
                // example, width 0 and height 720 is sized as if the width were the default. This
                // also keeps the ratio below from dividing by zero.
                val width = videoMessage.width?.takeIf { it > 0 } ?: defaultMediaSize()
                val height = videoMessage.height?.takeIf { it > 0 } ?: defaultMediaSize()
                val ratio = width.toFloat()/height
                val (value1, value2) = ImageSizer.fitSize(maxMediaSize(), defaultMediaSize(), width, height, ratio)
                
                // The pair returned by fitSize becomes the view's width and height. Assigning
                // layoutParams back makes the view request a new layout, which mutating the object
                // alone does not do.
                valueView.layoutParams.also {
                    it.width = value1
                    it.height = value2
                    
                    valueView.layoutParams = it
                }
                
                // The thumbnail is requested at the same pixel size the view was just given, with
                // the duration overlay flag on.
                valueView.loadImage(videoMessage.url, value1, value2, showDuration = true)
                valueView.onClick {
                    valueView.showMedia(videoMessage.url, true)
                }
                
                // A span is built for every status, but only the FAILED one is ever appended
                // below, and the status and error views stay hidden for the other states.
                val sentStatus = when (item.sentStatus) {
                    Message.SentStatus.FAILED -> ImageSpan(tintedDrawableOf(R.mipmap.sent_status_failed_white, "#FF0000".toColor()), ImageSpan.ALIGN_BOTTOM)
                    Message.SentStatus.SENT -> ImageSpan(drawableOf(R.mipmap.sent_status_sent_white), ImageSpan.ALIGN_BOTTOM)
                    Message.SentStatus.READ -> ImageSpan(drawableOf(R.mipmap.sent_status_received_white), ImageSpan.ALIGN_BOTTOM)
                    else -> ImageSpan(drawableOf(R.mipmap.sent_status_sending_white), ImageSpan.ALIGN_BOTTOM)
                }
                
                avatarView.loadImage(getSelfInfo()?.profilePicture, dp(40), dp(40))
                statusView.text = SpanBuilder().also {
                    if (item.sentStatus == Message.SentStatus.FAILED)
                        it.appendWithSpan("status", sentStatus)
                }
                statusView.visibility = if (item.sentStatus == Message.SentStatus.FAILED) View.VISIBLE else View.GONE
                statusErrorView.visibility = if (item.sentStatus == Message.SentStatus.FAILED) View.VISIBLE else View.GONE
            }
        }
    }
}
