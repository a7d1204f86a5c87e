/*
 * Collects a greeting message made of required text plus an optional voice recording and an
 * optional picture or video, then uploads the media and posts everything through api.sayHelloAdd.
 * Text and voice come back from the PopText and PopAudioRecord dialogs through shared LiveData,
 * which the observers read and then reset. Pictures and videos come from the system content picker
 * through pickMediaLauncher and showMedia. On submit the text is checked, submitState locks the
 * button, uploads run on the IO dispatcher, and success notifies PopSayHello and AtvSayHello
 * before finishing.
 */
package melnovio.tenacity.tas.content

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.copyUriToCacheFile
import core.displayMediaThumbnail
import core.getAppContext
import core.getImageDetails
import core.getVideoDetails
import core.setOnSingleClickListener
import core.showBrandPermissionDialog
import core.showImage
import core.showTip
import core.uploadFileToOSS
import java.io.File
import kotlin.lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AtvSayHelloAdd : SuperActivity() {

    // 文字、图片、语音、视频选择逻辑
    private var text: String? = null
    private var picturePath: String? = null
    private var videoPath: String? = null
    private var voiceFile: File? = null
    private var voiceDuration: Int? = null

    /**
     * Must be set before the picker is launched, because the picker callback carries no other hint
     * of which kind was requested; showMedia reads it to decide which path to fill.
     */
    private var mediaType: String? = null // "picture" or "video"

    /**
     * A picture and a video are mutually exclusive, so each branch clears the other path. If
     * mediaType is still null, a non-null uri is silently ignored.
     */
    private fun showMedia(uri: String?) {
        if (uri == null) {
            showTip("\u672a\u9009\u62e9\u5a92\u4f53\u6587\u4ef6")
            return
        } else if (mediaType == "picture") {
            picturePath = uri
            videoPath = null
            displayMediaThumbnail(imageView, uri,false)
            // 设置可见逻辑
            imageView.visibility = View.VISIBLE
            videoPlay.visibility = View.GONE
        } else if (mediaType == "video") {
            picturePath = null
            videoPath = uri
            displayMediaThumbnail(imageView, uri,true)
            // 设置可见逻辑
            imageView.visibility = View.VISIBLE
            videoPlay.visibility = View.VISIBLE
        }
    }


    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED. The chosen content is copied into a cache file so later
     * uploads and size checks work on a plain File path.
     */
    private val pickMediaLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) {
            val file = copyUriToCacheFile(getAppContext(), it)
            showMedia(file?.absolutePath)
        }



    private val topLayout by lazy { findViewById<View>(R.id.addTopLayout) }
    private val submitButton by lazy { findViewById<View>(R.id.submit) }
    private val submitLoading by lazy { findViewById<View>(R.id.submitLoading) }
    /**
     * Observed in onCreate, where true shows the loading view and dims and disables the submit
     * button.
     */
    private val submitState = MutableLiveData<Boolean>()

    private val textOption by lazy { findViewById<View>(R.id.setText) }
    private val voiceOption by lazy { findViewById<View>(R.id.setVoice) }
    private val imageOption by lazy { findViewById<View>(R.id.setImage) }
    private val videoOption by lazy { findViewById<View>(R.id.setVideo) }

    private val textView by lazy { findViewById<TextView>(R.id.text) }
    private val voiceMessage by lazy { findViewById<SenderVoiceMessageView>(R.id.voiceMessage) }
    private val imageView by lazy { findViewById<ImageView>(R.id.image) }
    private val videoPlay by lazy { findViewById<ImageView>(R.id.videoPlay) } // 视频播放图标


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "\u6dfb\u52a0\u6253\u62db\u547c\u6d88\u606f\u9875\u9762"
        setContentView(R.layout.atv_say_hello_add)
        imageView.visibility = View.GONE
        videoPlay.visibility = View.GONE  // 默认不显示视频播放图标
        textView.visibility = View.INVISIBLE
        voiceMessage.visibility = View.GONE

        // The dialog is opened with the key "sayHelloText", and its result returns through
        // PopText.resultsFlow, where only it.second is used as the text.
        setOnSingleClickListener(textOption) {
            PopText.newInstance("sayHelloText","\u6253\u62db\u547c\u6587\u5b57\u5185\u5bb9")
                .show(this.supportFragmentManager)
        }
        setOnSingleClickListener(voiceOption) {
            PopAudioRecord.FACTORY.newInstance()
                .showDialog(this.supportFragmentManager)
        }
        setOnSingleClickListener(imageOption) {
            mediaType = "picture"
            // The picker opens only from inside the permission dialog's callback, and only image
            // MIME types are offered.
            showBrandPermissionDialog(this,"\u8bbe\u7f6e\u6253\u62db\u547c\u7167\u7247\u529f\u80fd\u9700\u8981\u60a8\u6388\u6743\u3010\u76f8\u518c\u3011\u6743\u9650\u624d\u80fd\u6b63\u5e38\u4f7f\u7528\u3002"){
                pickMediaLauncher.launch("image/*")  // 限制只能选择图片
            }
        }
        setOnSingleClickListener(videoOption) {
            mediaType = "video"
            showBrandPermissionDialog(this,"\u8bbe\u7f6e\u6253\u62db\u547c\u77ed\u89c6\u9891\u529f\u80fd\u9700\u8981\u60a8\u6388\u6743\u3010\u76f8\u518c\u3011\u6743\u9650\u624d\u80fd\u6b63\u5e38\u4f7f\u7528\u3002"){
                pickMediaLauncher.launch("video/*")  // 限制只能选择视频
            }
        }
        // 查看图片
        setOnSingleClickListener(imageView) {
            // Copied into locals so the smart-cast null checks hold. A picture is previewed first,
            // and the final argument true marks a video preview.
            val tempPicturePath = picturePath
            val tempVideoPath = videoPath
            if (tempPicturePath != null) {
                showImage(imageView, tempPicturePath, false)
            } else if (tempVideoPath != null) {
                showImage(imageView, tempVideoPath, true)
            }
        }

        // 提交按钮
        setOnSingleClickListener(submitButton) {
            submit()
        }

        // 观察录音结果
        PopAudioRecord.getRecordLiveData().observe(this) {
            if (it != null) {
                // The click listener is set again for every new recording, so playback always uses
                // the latest file.
                voiceFile = it.first
                voiceDuration = it.second
                voiceMessage.setDuration(it.second)
                // 点击录音，播放音频
                setOnSingleClickListener(voiceMessage) { _ ->
                    voiceMessage.playAudio(it.first.absolutePath)
                }
                // 显示录音消息框
                voiceMessage.visibility = View.VISIBLE
                // 置空，避免重复处理同一结果
                PopAudioRecord.getRecordLiveData().value = null
            }
        }

        // 观察文字结果
        PopText.resultsFlow.observe(this) {
            if (it != null) {
                text = it.second
                textView.text = it.second
                textView.visibility = View.VISIBLE
                // 置空，避免重复处理同一结果
                PopText.resultsFlow.value = null
            }
        }

        // 提交状态
        submitState.observe(this) {
            submitLoading.visibility = if (it) View.VISIBLE else View.GONE
            // Disabling the button while a submit is in flight keeps a second tap from starting a
            // duplicate upload.
            submitButton.alpha= if (it) 0.5F else 1F
            submitButton.isEnabled= !it
        }
    }


    private fun submit() {
        val text = this.text
        // Text is the only required part. Voice, picture and video may all be absent.
        if (text.isNullOrEmpty()) {
            showTip("\u8bf7\u4e3a\u6253\u62db\u547c\u6d88\u606f\u6dfb\u52a0\u6587\u5b57\u5185\u5bb9")
            return
        }
        // 限制视频文件大小不超过10MB
        val videoFile = videoPath?.let { File(it) }
        if (videoFile != null) {
            // The byte count is converted to megabytes, for example 15,728,640 bytes / 1,048,576 =
            // 15.0, which is rejected. Because the check is strictly greater than, a file of
            // exactly 10 MB passes.
            val fileSizeInMB = videoFile.length() / (1024.0 * 1024.0)
            if (fileSizeInMB > 10) {
                showTip("\u89c6\u9891\u5927\u5c0f\u8d85\u8fc7\u4e8610MB\u9650\u5236\u3002")
                return
            }
        }
        // Set on the main thread before the coroutine starts, so the button is locked for the
        // whole upload.
        submitState.value = true
        // Uploads run one after another on IO in the order picture, voice, video. Each absent item
        // becomes an empty string instead of null. Voice is sent as "url#duration", and its
        // duration falls back to 1 when it is unknown.
        lifecycleScope.launch(Dispatchers.IO) {
            // 上传图片
            val imageString = picturePath?.let { pictureUrl ->
                val image = uploadFileToOSS(File(pictureUrl), true)
                // The picture field is whatever uploadFileToOSS returned, followed by width and
                // height, so a 1080×1920 image becomes "<result>#1080#1920".
                val (w, h) = getImageDetails(pictureUrl)
                "$image#$w#$h"
            } ?: run { "" }
            // 上传录音
            val voiceString = voiceFile?.let { voice ->
                val file = uploadFileToOSS(voice, false)
                "$file#${voiceDuration ?: 1}"
            } ?: run { "" }
            // 上传视频
            val videoString = videoPath?.let { videoUrl ->
                val video = uploadFileToOSS(File(videoUrl), false)
                val (w, h) = getVideoDetails(videoUrl)
                "$video#$w#$h"
            } ?: run { "" }

            processRequest {
                // The arguments go in the order text, voice, image, video.
                api.sayHelloAdd(text,voiceString,imageString,videoString)
            }.onSuccess {
                // LiveData.value may only be set on the main thread, so the result handling
                // switches back to the main dispatcher before touching state or finishing.
                withContext(Dispatchers.Main) {
                    submitState.value = false
                    // Each signal is a fresh Any(), so observers receive a new value every time.
                    PopSayHello.dismissChannel.value = Any()
                    AtvSayHello.refreshEvent.value = Any()
                    finish()
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    // A failed request only unlocks the button. The chosen text and media stay in
                    // their fields, so the user can submit again.
                    submitState.value = false
                }
            }
        }
    }
}
