/*
 * Lets the user build a greeting from required text, plus an optional voice clip and either a
 * picture or a video, then uploads the media and submits it. Text and voice come from PopText and
 * PopAudioRecord through their shared LiveData, which this activity observes and then clears.
 * Pictures and videos come from the GetContent launcher and are routed into onFileSelected by
 * mediaType. requestSubmit validates the input, uploads each present file on the IO dispatcher and
 * passes the resulting strings to api.sayHello, while the submitting LiveData drives the loading
 * indicator and the submit button.
 */
package az.tas.maple.content

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import az.tas.maple.api
import az.tas.maple.getSelfInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.appContext
import core.dp
import core.imageSize
import core.loadAvatar
import core.loadImage
import core.onClick
import core.requestPermission
import core.showMedia
import core.toast
import core.uploadFile
import core.uriToFile
import core.videoInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SayHelloAddActivity : SuperActivity() {
    /**
     * Video and picture exclude each other: onFileSelected sets one and clears the other.
     */
    private var videoPath: String? = null
    private var helloText: String? = null
    private var picturePath: String? = null
    private var voiceFile: File? = null
    /**
     * Length of the recording from PopAudioRecord; if it is null, submission sends 1 instead.
     */
    private var voiceDuration: Int? = null
    /**
     * Set just before the picker launches so onFileSelected knows how to treat the chosen file;
     * any value other than "picture" or "video" makes the selection do nothing.
     */
    private var mediaType: String? = null

    /**
     * Registered as a field initializer, so it exists before the activity starts; the picked Uri
     * is turned into a local path through uriToFile, and a null result makes onFileSelected show a
     * toast.
     */
    private val getImageContent =
        registerForActivityResult(ActivityResultContracts.GetContent()) {
            onFileSelected(appContext().uriToFile(it)?.absolutePath)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "添加打招呼消息页面"
        setContentView(R.layout.say_hello_add_activity)

        // Every preview starts hidden; the text row uses INVISIBLE so it keeps its space, while
        // the media and voice rows use GONE and collapse.
        image.visibility = View.GONE
        avatarVideo.visibility = View.GONE
        videoPlay.visibility = View.GONE
        text.visibility = View.INVISIBLE
        avatarText.visibility = View.INVISIBLE
        voiceMessage.visibility = View.GONE
        avatarVoice.visibility = View.GONE

        avatarVideo.loadAvatar(getSelfInfo()?.profilePicture, dp(40), dp(40))
        avatarText.loadAvatar(getSelfInfo()?.profilePicture, dp(40), dp(40))
        avatarVoice.loadAvatar(getSelfInfo()?.profilePicture, dp(40), dp(40))

        setText.onClick {
            PopText.newInstance("sayHelloText", "打招呼文字内容").show(supportFragmentManager)
        }

        setVoice.onClick {
            PopAudioRecord.newInstance().showSafely(supportFragmentManager)
        }

        setImage.onClick {
            mediaType = "picture"
            requestPermission("设置打招呼照片功能需要您授权【相册】权限才能正常使用。") {
                getImageContent.launch("image/*")
            }
        }

        setVideo.onClick {
            mediaType = "video"
            requestPermission("设置打招呼短视频功能需要您授权【相册】权限才能正常使用。") {
                getImageContent.launch("video/*")
            }
        }

        // Opens the full preview for whichever of picture or video is set; with neither, a tap
        // does nothing.
        image.onClick {
            if (picturePath != null) {
                showMedia(image, picturePath, false)
            } else if (videoPath != null) {
                showMedia(image, videoPath, true)
            }
        }

        submit.onClick {
            requestSubmit()
        }

        // The shared result is reset to null after handling because LiveData hands its last value
        // to any new observer, which would re-apply an old recording; the null check skips that
        // reset value.
        PopAudioRecord.recordResultLive.observe(this) {
            if (it == null) return@observe
            voiceFile = it.first
            voiceDuration = it.second
            voiceMessage.setDuration(it.second)
            // The playback source is set only on tap, from the file of this recording.
            voiceMessage.onClick { _ ->
                voiceMessage.setSource(it.first.absolutePath)
            }
            voiceMessage.visibility = View.VISIBLE
            avatarVoice.visibility = View.VISIBLE
            PopAudioRecord.recordResultLive.value = null
        }

        // Follows the same consume-and-clear pattern as the voice result; it.second is the entered
        // text.
        PopText.textResultLive.observe(this) {
            if (it == null) return@observe
            helloText = it.second
            text.text = it.second
            text.visibility = View.VISIBLE
            avatarText.visibility = View.VISIBLE
            PopText.textResultLive.value = null
        }

        // The button is dimmed and disabled during a submission so the request cannot be sent
        // twice; submitting has no initial value, so this first runs on the first submit.
        submitting.observe(this) {
            submitLoading.visibility = if (it) View.VISIBLE else View.GONE
            submit.alpha = if (it) 0.5f else 1f
            submit.isEnabled = !it
        }
    }

    /**
     * A null path means nothing was picked or the Uri could not be resolved.
     */
    private fun onFileSelected(path: String?) {
        if (path == null) {
            toast("未选择文件")
        } else {
            if (mediaType == "picture") {
                picturePath = path
                videoPath = null
                loadImage(image, path, false)
                image.visibility = View.VISIBLE
                avatarVideo.visibility = View.VISIBLE
                videoPlay.visibility = View.GONE
            } else if (mediaType == "video") {
                picturePath = null
                videoPath = path
                loadImage(image, path, true)
                image.visibility = View.VISIBLE
                avatarVideo.visibility = View.VISIBLE
                videoPlay.visibility = View.VISIBLE
            }
        }
    }

    private fun requestSubmit() {
        // Copied into a local val so the null-or-empty check smart-casts and the coroutine sends
        // exactly the value checked here.
        val text = helloText
        if (text.isNullOrEmpty()) {
            toast("请为打招呼消息添加文字内容")
            return
        }
        // Only videos are size-checked, in MiB: 15,728,640 bytes gives 15.0 and is rejected, while
        // 10,485,760 bytes gives exactly 10.0 and passes because the test is strictly greater.
        val f = if (videoPath != null) File(videoPath) else null
        if (f != null && f.length() / (1024.0 * 1024.0) > 10.0) {
            toast("视频大小超过了10MB限制。")
            return
        }
        submitting.value = true
        // Uploads run one after another; a missing media item is sent as an empty string.
        lifecycleScope.launch(Dispatchers.IO) {
            // Each uploaded URL carries its media metadata appended with '#'
            val pictureUrl = picturePath?.let {
                val url = uploadFile(File(it), true)
                val size = imageSize(it)
                "$url#${size.first}#${size.second}"
            } ?: ""
            // Voice is encoded as url#duration.
            val voiceUrl = voiceFile?.let {
                val url = uploadFile(it, false)
                "$url#${voiceDuration ?: 1}"
            } ?: ""
            val videoUrl = videoPath?.let {
                val url = uploadFile(File(it), false)
                val info = videoInfo(it)
                "$url#${info.first}#${info.second}"
            } ?: ""
            processRequest {
                api.sayHello(text, voiceUrl, pictureUrl, videoUrl)
            }.onSuccess {
                // LiveData.value must be set on the main thread, so the code switches back before
                // it updates state and finishes.
                withContext(Dispatchers.Main) {
                    submitting.value = false
                    // A new Any() each time gives observers of the refresh event a distinct value.
                    PopSayHello.sayHelloRefreshEvent.value = Any()
                    finish()
                }
            }.onFailure {
                // On failure the screen stays open with its inputs intact and the button enabled
                // again.
                withContext(Dispatchers.Main) {
                    submitting.value = false
                }
            }
        }
    }

    /**
     * Views are found lazily and must not be touched before setContentView in onCreate.
     */
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }
    private val submit by lazy { findViewById<View>(R.id.submit) }
    private val submitLoading by lazy { findViewById<View>(R.id.submitLoading) }

    private val setText by lazy { findViewById<View>(R.id.setText) }
    private val setVoice by lazy { findViewById<View>(R.id.setVoice) }

    private val setImage by lazy { findViewById<View>(R.id.setImage) }
    private val setVideo by lazy { findViewById<View>(R.id.setVideo) }

    private val text by lazy { findViewById<TextView>(io.rong.imlib.R.id.text) }
    private val avatarText by lazy { findViewById<ImageView>(R.id.avatarText) }

    private val voiceMessage by lazy { findViewById<SenderVoiceMessageView>(R.id.voiceMessage) }
    private val avatarVoice by lazy { findViewById<ImageView>(R.id.avatarVoice) }

    private val image by lazy { findViewById<ImageView>(R.id.image) }
    private val avatarVideo by lazy { findViewById<ImageView>(R.id.avatarVideo) }
    private val videoPlay by lazy { findViewById<ImageView>(R.id.videoPlay) }

    /**
     * True while a submission is in flight; only the observer in onCreate reads it.
     */
    private val submitting = MutableLiveData<Boolean>()
}
