/*
 * Lets the user compose a feed post from text plus either picked pictures or one picked video,
 * then uploads the media and creates the post. Both picker buttons record which kind of media was
 * asked for in mediaType before launching the shared content picker, and the picker callback uses
 * that flag to route the chosen file. submitFeed validates the input on the main thread, then
 * hands off to requestFeedCreate on the IO dispatcher, which uploads files, builds the request
 * fields and calls the create-feed API. The submitting LiveData ties the two threads together by
 * locking the submit button while a request is in flight.
 */
package az.tas.maple.content.feed

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import az.tas.maple.api
import az.tas.maple.content.TitleLayout
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.colorOf
import core.dp
import core.getAppContext
import core.hideKeyboard
import core.imageSize
import core.loadImage
import core.onClick
import core.openViewer
import core.requirePermission
import core.toFile
import core.toast
import core.uploadToOss
import core.videoCoverFile
import core.videoMetadata
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedEditActivity : SuperActivity() {
    /**
     * One picker serves both media kinds, so the result has no type of its own; the selected Uri
     * is copied to a file and its path, or null when nothing is picked, goes to onMediaSelected.
     */
    private val picker = registerForActivityResult(ActivityResultContracts.GetContent()) {
        onMediaSelected(toFile(getAppContext(), it)?.absolutePath)
    }
    private val submitButton by lazy { findViewById<View>(R.id.submit) }
    private val submitLoadingView by lazy { findViewById<View>(R.id.submitLoading) }
    private val videoEditButton by lazy { findViewById<ImageView>(R.id.videoEdit) }
    private val videoView by lazy { findViewById<ImageView>(R.id.video) }
    private val videoDeleteButton by lazy { findViewById<View>(R.id.videoDelete) }
    private val contentText by lazy { findViewById<EditText>(R.id.contentText) }
    private val editPicturesLayout by lazy { findViewById<FeedEditPicturesLayout>(R.id.editPicturesLayout) }
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }

    /**
     * Set by whichever add button was pressed last and read when the picker returns; it stays null
     * until one is pressed.
     */
    private var mediaType: String? = null
    /**
     * Path of the attached video only; picked pictures live in editPicturesLayout.dataList
     * instead.
     */
    private var mediaPath: String? = null
    /**
     * True from submit until the API call finishes, false afterwards; the observer below disables
     * the button and shows the loading view while true.
     */
    private val submitting = MutableLiveData<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "发布动态页面"
        setContentView(R.layout.feed_edit_activity)

        // Returning false leaves the touch unconsumed, so the keyboard is hidden without blocking
        // clicks on child views.
        findViewById<View>(R.id.root).setOnTouchListener { _, _ ->
            hideKeyboard()
            return@setOnTouchListener false
        }

        videoDeleteButton.visibility = View.GONE

        editPicturesLayout.setAddListener {
            mediaType = "picture"

            requirePermission(
                "编辑动态照片功能需要您授权【相册】权限才能正常使用。"
            ) {
                picker.launch("image/*")
            }
        }

        videoEditButton.onClick {
            mediaType = "video"

            requirePermission(
                "编辑动态短视频功能需要您授权【相册】权限才能正常使用。"
            ) {
                picker.launch("video/*")
            }
        }

        submitButton.onClick { submitFeed() }

        submitting.observe(this) {
            submitLoadingView.visibility = if (it) View.VISIBLE else View.GONE
            submitButton.alpha = if (it) 0.5f else 1.0f
            submitButton.isEnabled = !it
        }

        val mediaTipTextView = findViewById<TextView>(R.id.mediaTip)
        val videoTextView = findViewById<TextView>(R.id.videoText)
        val pictureTextView = findViewById<TextView>(R.id.pictureText)

        contentText.setTextColor(colorOf("#333333"))
        contentText.setHintTextColor(colorOf("#A5A5A5"))
        mediaTipTextView.setHintTextColor(colorOf("#A5A5A5"))

        videoTextView.setTextColor(colorOf("#333333"))
        pictureTextView.setTextColor(colorOf("#333333"))

        videoEditButton.imageTintList = ColorStateList.valueOf(colorOf("#333333"))
        videoView.setBackgroundColor(colorOf("#f5f5f5"))
    }

    /**
     * A null path means the picker was cancelled or the Uri could not be turned into a file.
     */
    private fun onMediaSelected(path: String?) {
        if (path == null) {
            toast("未选择文件")
            return
        }
        // Picking a picture drops any attached video, so mediaPath is reset before the picture is
        // added.
        if (mediaType == "picture") {
            mediaPath = null
            videoDeleteButton.visibility = View.GONE
            videoView.setImageResource(android.R.color.transparent)
            videoEditButton.alpha = 1f
            editPicturesLayout.addPicture(path)
        } else if (mediaType == "video") {
            mediaPath = path
            videoView.loadImage(path, dp(100), dp(100), corner = true)
            videoEditButton.alpha = 0f
            videoDeleteButton.visibility = View.VISIBLE
            // The listeners read mediaPath when clicked, so they follow later changes to it; the
            // delete listener restores the empty video slot.
            videoView.onClick {
                videoView.openViewer(mediaPath, true)
            }
            videoDeleteButton.onClick {
                videoDeleteButton.visibility = View.GONE
                videoView.setImageResource(android.R.color.transparent)
                videoEditButton.alpha = 1f
                mediaPath = null
            }
        }
    }

    private fun submitFeed() {
        val content = contentText.text.toString().trim()
        if (content.isEmpty()) {
            toast("文字内容尚未填写")
            return
        }

        // At least one picture or a video is required.
        if (mediaPath == null && editPicturesLayout.dataList.isEmpty()) {
            toast("需要至少选择1张图片或1个视频发布")
            return
        }

        val mp = mediaPath
        val file = if (mp != null) File(mp) else null
        // Size in megabytes, for example 12,582,912 bytes gives 12.0 and is rejected, while
        // exactly 10,485,760 bytes gives 10.0 and passes because the check is strictly greater
        // than 10.
        val mediaSize = if (file != null) {
            file.length().toDouble() / 1024 / 1024
        } else {
            0.0
        }
        if (mediaSize > 10) {
            toast("视频大小超过了10MB限制。")
            return
        }

        submitting.value = true
        // Uploads and the API call run off the main thread; UI updates return to Main inside
        // requestFeedCreate.
        lifecycleScope.launch(Dispatchers.IO) {
            requestFeedCreate(content)
        }
    }

    private suspend fun requestFeedCreate(content: String) {
        val mp = mediaPath
        // Uploaded video entry: url#first#second of the video metadata
        val videoUrl = if (mp != null) {
            val url = uploadToOss(File(mp), false)
            val metadata = videoMetadata(mp)
            "${url}#${metadata.first}#${metadata.second}"
        } else {
            ""
        }
        // The cover is extracted from the local video and uploaded separately; it stays null when
        // no video is attached.
        val videoCoverUrl = mp?.let { uploadToOss(videoCoverFile(getAppContext(), it), true) }
        val pic = arrayListOf<String>()
        // Pictures are only uploaded when no video was attached
        if (videoUrl.isEmpty()) {
            editPicturesLayout.dataList.forEach { path ->
                val picUrl = uploadToOss(File(path), true)
                val size = imageSize(path)
                pic.add("${picUrl}#${size.first}#${size.second}")
            }
        }
        // A video path gives type 1 and uploaded pictures give type 0; the validation in
        // submitFeed means one of these normally applies.
        val type = when {
            mp != null -> 1
            pic.isNotEmpty() -> 0
            else -> 2
        }
        // Picture entries are sent comma-joined, for example "u1#w#h,u2#w#h", or as null when
        // there are none.
        val picUrls = if (pic.isEmpty()) {
            null
        } else {
            pic.joinToString(",")
        }
        val result = processRequest {
            api.createFeed(type, content, videoUrl, videoCoverUrl, picUrls)
        }
        // The activity closes only on success; on failure it stays open with the input kept and
        // the button re-enabled so the user can resubmit.
        result.onSuccess {
            withContext(Dispatchers.Main) {
                toast("发布成功.请耐心等待人工审核.")
                submitting.value = false
                finish()
            }
        }.onFailure {
            withContext(Dispatchers.Main) {
                submitting.value = false
            }
        }
    }

}
