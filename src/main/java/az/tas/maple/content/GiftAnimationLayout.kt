/*
 * Listens for real-time messages while attached, keeps the gift messages sent or received under
 * the current user's nickname, and plays their animations one at a time. Accepted gifts go into a
 * FIFO list. playNext takes the head and routes it by its effect type to an SVGA path or an MP4
 * path. Each path calls playNext again when it finishes or fails, so the `playing` flag stays true
 * until the list is empty. PendingGiftId stores the last played message id so that a redelivered
 * message is not played twice.
 */
package az.tas.maple.content

import android.content.Context
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import az.tas.maple.content.live.LiveActivity
import az.tas.maple.getSelfInfo
import az.tas.maple.model.AppGiftMessage
import az.tas.maple.model.GiftInfo
import az.tas.maple.model.toGiftInfo
import az.tas.maple.p9.mM
import az.tas.maple.store.PendingGiftId
import com.iielse.giftplayer.GiftPlayerView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.xiaoxinrui.pingtai.R
import core.RtmSDK
import core.currentActivity
import core.downloadFile
import core.lifecycleOwner
import core.logDebug
import core.observeWith
import core.statusBarOffset
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GiftAnimationLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * True from the moment playNext takes a gift until it finds the list empty; enqueueGift starts
     * a chain only while this is false, so just one chain runs at a time.
     */
    private var playing = false
    private val pendingGifts: MutableList<GiftInfo> = arrayListOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.gift_animation_layout, this, true)
    }

    private val giftPlayerView by lazy { findViewById<GiftPlayerView>(R.id.giftPlayerView) }
    private val svgaImageView by lazy { findViewById<SVGAImageView>(R.id.svgaImageView) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The layout preview has no message center, so nothing is observed there.
        if (isInEditMode) return
        observeWith(RtmSDK.messageCenter.messageLive(), this) { message ->
            val messageContent = message?.content
            logDebug { "receivedMessage appGiftMessage $messageContent" }
            if (messageContent is AppGiftMessage) {
                // Gifts are matched by nickname on either side, so gifts exchanged between two
                // other users are ignored.
                if (messageContent.receiverName == getSelfInfo()?.nickName || messageContent.senderName == getSelfInfo()?.nickName) {
                    // The message is marked read before the duplicate checks, so even a skipped
                    // gift counts as read.
                    RtmSDK.messageCenter.markRead(message.messageId)
                    val messageId = message.messageId
                    val giftMsgId = PendingGiftId.liveGiftMessageId()
                    // A gift already tracked for the live room is only replayed inside LiveActivity.
                    if (giftMsgId == null || messageId != giftMsgId) {
                        enqueueGift(messageId, messageContent.toGiftInfo)
                    } else if (currentActivity() is LiveActivity) {
                        enqueueGift(messageId, messageContent.toGiftInfo)
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        giftPlayerView.c()
        svgaImageView.hx(true)
    }

    private fun enqueueGift(msgId: Int, info: GiftInfo) {
        // Only the single last recorded id is compared, so a repeat of an earlier id would be
        // queued again.
        val giftMsgId = PendingGiftId.playedGiftMessageId()
        if (giftMsgId == null || msgId != giftMsgId) {
            logDebug { "pending appGiftMessage $info" }
            pendingGifts.add(info)
            // The id is written after a 300 ms delay, and the previous id stays stored until then.
            lifecycleOwner(this).lifecycleScope.launch(Dispatchers.IO) {
                delay(300)
                PendingGiftId.setPlayedGiftMessageId(msgId)
            }
            // If a chain is already running, the new gift just waits in the list.
            if (!playing) {
                playNext()
            }
        } else {
            logDebug { "pending appGiftMessage Id played $msgId" }
        }
    }

    private fun playNext() {
        // An empty list ends the chain, so the next enqueueGift starts a fresh one.
        if (pendingGifts.isEmpty()) {
            playing = false
            return
        }
        playing = true
        val gift = pendingGifts.removeAt(0)
        // A null URL becomes empty, so the gift is skipped and the next one is tried.
        val giftUrl = gift.srcUrl ?: ""
        if (giftUrl.isEmpty()) {
            playNext()
            return
        }
        // Effect types other than "svga" and "mp4" are skipped in the same way.
        when (gift.dynamicEffect) {
            "svga" -> displaySvga(giftUrl)
            "mp4" -> displayMp4(giftUrl)
            else -> playNext()
        }
    }

    private fun displayMp4(mp4Url: String) {
        downloadFile(mp4Url) { mp4File ->
            if (!isAttachedToWindow) return@downloadFile
            if (mp4File == null) {
                playNext()
            } else {
                var retriever: MediaMetadataRetriever? = null
                try {
                    retriever = MediaMetadataRetriever()
                    retriever.setDataSource(mp4File.absolutePath)
                    // The frame holds color on the left half and alpha on the right half.
                    val videoWidth = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                        ?.toIntOrNull() ?: 0) / 2
                    val videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                        ?.toIntOrNull() ?: 0
                    val giftPlayerWidth = giftPlayerView.width
                    val giftPlayerHeight = giftPlayerView.height
                    logDebug { "UnitGiftAnimation displayMp4 [${videoWidth}x${videoHeight}] ${mp4File.absolutePath}" }
                    if (videoWidth > 0 && videoHeight > 0 && giftPlayerHeight > 0 && giftPlayerWidth > 0) {
                        // For a player of 1080x1600 and a video half-width of 750 by 1334: (1600 -
                        // 1334) / 2 = 133, and 133 × (750 / 1080) ≈ 92.4 px, added to the status
                        // bar offset.
                        giftPlayerView.translationY =
                            statusBarOffset() + (giftPlayerHeight - videoHeight) / 2f * (videoWidth.toFloat() / giftPlayerWidth)
                    } else {
                        // If either size is unknown or the view is not yet laid out, the offset is
                        // reset so a previous gift's shift does not carry over.
                        giftPlayerView.translationY = 0f
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // The downloaded file is deleted on failure and the queue moves on without
                    // playing it.
                    mp4File.delete()
                    try {
                        retriever?.release()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    playNext()
                    return@downloadFile
                }
                try {
                    retriever?.release()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                giftPlayerView.setScaleType(0)
                giftPlayerView.setAlphaMode(GiftPlayerView.GiftRenderer.AlphaMode.LeftColorRightAlpha)
                giftPlayerView.setVideoFromSD(mp4File.absolutePath)
                // Both the end and the error listeners advance the queue; the error listener
                // returns true.
                giftPlayerView.setOnVideoEndedListener { playNext() }
                giftPlayerView.setOnErrorListener { _, _, _ ->
                    playNext()
                    true
                }
            }
        }
    }

    private fun displaySvga(giftUrl: String) {
        // A failed decode advances the queue, but only while the view is still attached.
        SVGAParser.g1().decodeFromURL(URL(giftUrl), object : SVGAParser.ParseCompletion {
            override fun onError() {
                if (!isAttachedToWindow) return
                playNext()
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                if (!isAttachedToWindow) return
                // Only the q9 callback advances the queue; the other two callbacks are left empty.
                svgaImageView.setCallback(object : mM {
                    override fun q9() {
                        if (!isAttachedToWindow) return
                        playNext()
                    }

                    override fun g1() {}
                    override fun mM(frame: Int, percentage: Double) {}
                })
                svgaImageView.setVideoItem(videoItem)
                svgaImageView.Z6()
            }
        })
    }
}
