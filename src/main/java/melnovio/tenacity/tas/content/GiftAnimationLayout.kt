/*
 * Plays gift animations one at a time from a FIFO queue fed by three sources: live chat gift
 * messages that the current user sent or received, a history gift stream, and a companion-level
 * LiveData that other code can post to. Each gift gets a key from its notice text and gift name,
 * and is dropped if the persistent record, this view's pending keys or the process-wide shown set
 * already has it. playNext takes the head and sends it to SVGA or MP4 rendering, and each path
 * calls playNext again when it finishes or fails. So isPlaying stays true until the queue is empty
 * or the view detaches.
 */
package melnovio.tenacity.tas.content

import android.content.Context
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import melnovio.tenacity.app.GiftRecordStore
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.AppGiftMessage
import melnovio.tenacity.tas.model.GiftInfo
import melnovio.tenacity.tas.model.ModelsTransformsKt
import com.opensource.svgaplayer.SVGACallback
import androidx.lifecycle.MutableLiveData

import com.iielse.giftplayer.GiftPlayerView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import com.xiaoxinrui.pingtai.R

import core.RtmSDK
import core.requireDownloadFile
import core.getStatusBarHeightOrZero
import core.logDebug
import core.observeWithViewLifecycle

import java.net.URL

class GiftAnimationLayout(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {

    private val giftPlayerView by lazy { findViewById<GiftPlayerView>(R.id.giftPlayerView) }

    private val svgaImageView by lazy { findViewById<SVGAImageView>(R.id.svgaImageView) }

    /**
     * FIFO queue of gifts waiting to play; playNext always removes index 0.
     */
    private val pendingGifts = ArrayList<GiftInfo>()

    /**
     * Keys of gifts queued by this instance, checked together with shownGiftKeys to reject
     * duplicates.
     */
    private val pendingKeys = LinkedHashSet<String>()

    /**
     * Set by playNext while a gift is being shown. enqueueGift reads it so that a second animation
     * does not start on top of the current one.
     */
    private var isPlaying = false

    init {
        LayoutInflater.from(context).inflate(R.layout.unit_gift_animation, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        RtmSDK.messageFlow.observeWithViewLifecycle(this) { message ->
            val appGiftMessage = message?.content
            logDebug { "receivedMessage appGiftMessage ${message?.content}" }
            // A gift is accepted only when the current user's nickname equals the receiver or the
            // sender name.
            if (appGiftMessage is AppGiftMessage && (appGiftMessage.receiverName == loadSelfInfo()?.nickName || appGiftMessage.senderName == loadSelfInfo()?.nickName)) {
                logDebug { "receivedMessage appGiftMessage2 ${message.messageId} ${message.receivedStatus}" }
                RtmSDK.markMessageAsRead(message.messageId)
                appGiftMessage.let { enqueueGift(ModelsTransformsKt.getToGiftInfo(it)) }
            }
        }
        RtmSDK.giftMessageFlow.observeWithViewLifecycle(this) { message: AppGiftMessage? ->
            if (message != null) {
                logDebug { "historyGiftMessage appGiftMessage " }
                enqueueGift(ModelsTransformsKt.getToGiftInfo(message))
            }
        }
        giftEvents.observeWithViewLifecycle(this) { message: GiftInfo? ->
            if (message != null) {
                logDebug { "historyGiftMessage appGiftMessage " }
                enqueueGift(message)
            }
        }
        // Detaching resets isPlaying but keeps pendingGifts, so gifts queued earlier resume here.
        if (!isPlaying) playNext()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        giftPlayerView.release()
        svgaImageView.stopAnimation(true)
        isPlaying = false
    }

    private fun enqueueGift(giftInfo: GiftInfo) {
        val key = buildGiftKey(giftInfo)

        // The gift is marked as played before it is shown, so it counts as played even if the view
        // detaches before it runs.
        if (GiftRecordStore.INSTANCE.isGiftPlayed(context, key)) return
        if (pendingKeys.contains(key) || shownGiftKeys.contains(key)) return

        GiftRecordStore.INSTANCE.markGiftPlayed(context, key)
        pendingKeys.add(key)
        shownGiftKeys.add(key)

        logDebug { "pending appGiftMessage $giftInfo" }
        pendingGifts.add(giftInfo)
        if (isPlaying) return
        playNext()
    }

    private fun playNext() {
        if (pendingGifts.isEmpty()) {
            isPlaying = false
            return
        }
        isPlaying = true
        val next = pendingGifts.removeAt(0)
        val srcUrl = next.srcUrl

        // Gifts with no URL or an unknown effect type are skipped by recursing. Each consecutive
        // skipped gift adds one stack frame.
        if (srcUrl.isNullOrEmpty()) {
            playNext()
            return
        }
        when (next.dynamicEffect) {
            "svga" -> displaySvga(srcUrl)
            "mp4" -> displayMp4(srcUrl)
            else -> playNext()
        }
    }

    private fun displayMp4(srcUrl: String) {
        requireDownloadFile(srcUrl) { file ->
            if (isAttachedToWindow.not()) return@requireDownloadFile

            if (file == null) {
                playNext()
                return@requireDownloadFile
            }
            var retriever: MediaMetadataRetriever? = null
            try {
                retriever = MediaMetadataRetriever()
                retriever.setDataSource(file.absolutePath)

                // 获取视频宽度
                val width =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                        ?.toIntOrNull() ?: 0
                // 是并排的两个对象
                val realWidth = width / 2

                val height =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                        ?.toIntOrNull() ?: 0

                // Only the width holds the two side-by-side halves (see LeftColorRightAlpha
                // below), so the height is used as is.
                val realHeight = height

                val parentWidth = giftPlayerView.width
                val parentHeight = giftPlayerView.height

                logDebug { "UnitGiftAnimation displayMp4 [${realWidth}x${realHeight}] ${file.absolutePath}" }

                if (realWidth > 0 && realHeight > 0 && parentHeight > 0 && parentWidth > 0) {
                    // Example: parent 1080x2340 and video 1440x1280 give realWidth 720. topMargin
                    // is (2340-1280)/2 = 530, and 530 × 720/1080 ≈ 353.3 px plus the status bar
                    // height.
                    val topMargin = (parentHeight - realHeight) / 2f
                    giftPlayerView.translationY =
                        topMargin * (realWidth * 1f / parentWidth) + getStatusBarHeightOrZero()
                } else {
                    giftPlayerView.translationY = 0f
                }
            } catch (exception: Throwable) {
                exception.printStackTrace()
                // If the metadata read fails, the file is deleted, the retriever is released and
                // the gift is skipped.
                file.delete()
                kotlin.runCatching {
                    retriever?.release()
                }.onFailure {
                    it.printStackTrace()
                }
                playNext()
                return@requireDownloadFile
            }
            // The retriever is released on this success path separately, because the catch block
            // has already released it and returned.
            kotlin.runCatching {
                retriever?.release()
            }.onFailure {
                it.printStackTrace()
            }
            giftPlayerView.setScaleType(0)
            giftPlayerView.setAlphaMode(GiftPlayerView.GiftRenderer.AlphaMode.LeftColorRightAlpha)
            giftPlayerView.setVideoFromSD(file.absolutePath)
            giftPlayerView.setOnVideoEndedListener { playNext() }
            // Returning true reports the error as handled; the queue moves on just as it does at
            // video end.
            giftPlayerView.setOnErrorListener({ _, _, _ ->
                playNext()
                return@setOnErrorListener true
            })
        }
    }

    private fun displaySvga(srcUrl: String) {
        SVGAParser.shareParser().decodeFromURL(URL(srcUrl), object : SVGAParser.ParseCompletion {

            override fun onComplete(videoItem: SVGAVideoEntity) {
                // A parse that completes after detach neither plays nor advances the queue.
                if (isAttachedToWindow.not()) return

                svgaImageView.setCallback(SvgaCallback(this@GiftAnimationLayout))
                svgaImageView.setVideoItem(videoItem)
                svgaImageView.startAnimation()
            }

            override fun onError() {
                if (isAttachedToWindow.not()) return

                playNext()
            }
        })
    }

    /**
     * Two gifts with the same notice text and name count as the same gift, for example one live
     * message and its history replay.
     */
    private fun buildGiftKey(gift: GiftInfo): String {
        return "${gift.noticeStr}_${gift.giftName}"
    }

    companion object {

        /**
         * Any code can post a gift here. Because LiveData replays its latest value to an observer
         * that becomes active, a view attaching later gets it again, and the key checks then
         * reject it.
         */
        val giftEvents = MutableLiveData<GiftInfo>()

        /**
         * Shared by every instance for the life of the process. It keeps a gift from playing twice
         * across views.
         */
        val shownGiftKeys = LinkedHashSet<String>()
    }

    /**
     * Advances the queue when an SVGA animation finishes, but only while the layout is still
     * attached.
     */
    class SvgaCallback(private val view: GiftAnimationLayout) : SVGACallback {

        override fun onPause() {}

        override fun onFinished() {
            if (view.isAttachedToWindow.not()) return

            view.playNext()
        }

        override fun onRepeat() {}

        override fun onStep(frame: Int, percentage: Double) {}
    }
}
