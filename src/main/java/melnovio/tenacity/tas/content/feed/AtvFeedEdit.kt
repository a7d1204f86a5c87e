/*
 * Builds the screen for publishing a feed post made of text plus either one video or a set of
 * pictures. The media picker copies the chosen file into the cache, and onMediaPicked routes the
 * path by mediaType, so mediaType must be set before each picker launch. The chosen media lives in
 * videoPath and in editPicturesLayout. submitFeed checks the input, then uploads the files on an
 * IO coroutine and calls createDynamic. The submitting LiveData drives the loading view and the
 * submit button throughout.
 */
package melnovio.tenacity.tas.content.feed

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.tas.content.TitleLayout
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.copyUriToCacheFile
import core.dpToPx
import core.getAppContext
import core.getColor
import core.getImageDetails
import core.getVideoDetails
import core.hideKeyboard
import core.loadImage
import core.saveVideoFrameThumbnail
import core.setOnSingleClickListener
import core.showImage
import core.showTip
import core.uploadFileToOSS
import java.io.File

class AtvFeedEdit : SuperActivity() {

    // 媒体文件类型: picture / video
    private var mediaType: String? = null

    // 媒体: Video/Picture
    private val mediaPicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val cacheFile = copyUriToCacheFile(getAppContext(), uri)
        // A null cache file becomes a null path, which onMediaPicked treats as no selection.
        onMediaPicked(cacheFile?.absolutePath)
    }

    private val submitButton by lazy { findViewById<View>(R.id.submit) }
    private val submitLoading by lazy { findViewById<View>(R.id.submitLoading) }
    private val videoEdit by lazy { findViewById<ImageView>(R.id.videoEdit) }
    private val video by lazy { findViewById<ImageView>(R.id.video) }
    private val videoDelete by lazy { findViewById<View>(R.id.videoDelete) }
    private val contentText by lazy { findViewById<EditText>(R.id.contentText) }
    private val editPicturesLayout by lazy { findViewById<FeedEditPicturesLayout>(R.id.editPicturesLayout) }
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }

    private var videoPath: String? = null // 视频路径

    /**
     * True while an upload and request run; the observer below disables the button so a second tap
     * cannot start a duplicate post.
     */
    private val submitting = MutableLiveData<Boolean>()
    override fun onCreate(value: Bundle?) {
        super.onCreate(value)
        setContentView(R.layout.atv_feed_edit)

        topLayout.loadingText.text = "发布动态"

        // Returning false lets the touch continue to child views, so tapping anywhere hides the
        // keyboard without blocking other input.
        findViewById<View>(R.id.root).setOnTouchListener { _, event ->
            hideKeyboard(this)
            false
        }
        // The delete control stays hidden until a video has been picked.
        videoDelete.visibility = View.GONE

        editPicturesLayout.setAddListener {
            // Set before launch because the picker callback reads mediaType to decide which branch
            // handles the result.
            mediaType = "picture"
            mediaPicker.launch("image/*")
        }

        videoEdit.setOnSingleClickListener {
            mediaType = "video"
            mediaPicker.launch("video/*")
        }

        submitButton.setOnSingleClickListener {
            submitFeed()
        }

        submitting.observe(this) {
            submitLoading.visibility = if (it) View.VISIBLE else View.GONE
            submitButton.alpha = if (it) 0.5f else 1f
            submitButton.isEnabled = !it
        }

        //初始化主题
        val mediaTip = findViewById<TextView>(R.id.mediaTip)
        val videoText = findViewById<TextView>(R.id.videoText)
        val pictureText = findViewById<TextView>(R.id.pictureText)
        // A true value selects the dark text colors and the light video background; false selects
        // the reverse.
        ThemeManager.theme.observe(this) {
            contentText.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
            contentText.setHintTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            mediaTip.setHintTextColor(if (it) getColor("#566470") else getColor("#AAAAAA"))
            videoText.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
            pictureText.setTextColor(if (it) getColor("#101418") else getColor("#FFFFFF"))
            videoEdit.imageTintList = ColorStateList.valueOf(if (it) getColor("#101418") else getColor("#FFFFFF"))
            video.setBackgroundColor(getColor(if (it) "#f5f5f5" else "#212429"))
        }
    }

    /**
     * 处理图册选择机器结果
     */
    private fun onMediaPicked(path: String?) {
        // The path is null when the user cancels the picker or the cache copy returns nothing.
        if (path == null) {
            showTip("未选择媒体文件")
        } else if (mediaType == "picture") {
            // Choosing a picture clears any chosen video, so only one kind of media is attached at
            // a time.
            videoPath = null
            videoDelete.visibility = View.GONE
            video.setImageResource(android.R.color.transparent)
            videoEdit.alpha = 1f
            editPicturesLayout.addPath(path)
        } else if (mediaType == "video") {
            // Picking a video drops any chosen pictures.
            videoPath = path
            editPicturesLayout.pictures.setValue(listOf())
            loadImage(video, path, dpToPx(100), dpToPx(100), null, true)
            videoEdit.alpha = 0f
            videoDelete.visibility = View.VISIBLE
            // These listeners are set again on every video pick and read videoPath when clicked,
            // not when registered.
            video.setOnSingleClickListener {
                showImage(video, videoPath, true)
            }
            // Deleting restores the same empty video state as the picture branch above.
            videoDelete.setOnSingleClickListener {
                videoDelete.visibility = View.GONE
                video.setImageResource(android.R.color.transparent)
                videoEdit.alpha = 1f
                videoPath = null
            }
        }
    }


    /**
     * 提交动态
     */
    private fun submitFeed() {
        val text = contentText.text.toString().trim()
        if (text.isEmpty()) {
            showTip("你文字内容还没填呀")
            return
        }
        // At least one video or one picture is required before anything is uploaded.
        if (videoPath == null && editPicturesLayout.dataList.isEmpty()) {
            showTip("你需要选择1个视频或至多3张图片作为媒体附件发布")
            return
        }
        // Set on the main thread before the coroutine starts; only the success and failure
        // handlers set it back to false.
        submitting.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            var videoUrl = ""
            // Snapshot of videoPath, so the background work uses one value even if the user
            // changes the selection during upload.
            val currentVideoPath = videoPath
            if (currentVideoPath != null) {
                val uploadVideoUrl = uploadFileToOSS(File(currentVideoPath), false)
                val videoDetails = getVideoDetails(currentVideoPath)
                // Encodes as url#a#b from the two values of getVideoDetails, e.g. "u#720#1280".
                // The "#" separators make this string non-empty whenever a video exists.
                videoUrl = uploadVideoUrl + "#" + videoDetails.first + "#" + videoDetails.second
            }
            // The cover is null when there is no video or when no thumbnail file is produced.
            val videoCoverUrl =
                currentVideoPath?.let { saveVideoFrameThumbnail(getAppContext(), it) }?.let { it1 ->
                    uploadFileToOSS(
                        it1,
                        true
                    )
                }
            val pictures = ArrayList<String>()
            // Pictures are uploaded only when no video URL was built, matching the
            // one-kind-of-media rule.
            if (videoUrl.isEmpty()) {
                for (path in editPicturesLayout.dataList) {
                    val url = uploadFileToOSS(File(path), true)
                    val details = getImageDetails(path)
                    pictures.add(url + "#" + details.first + "#" + details.second)
                }
            }
            // A video gives 1, pictures give 0 and neither gives 2; for example, three pictures
            // and no video give 0.
            val type = (if (currentVideoPath != null) 1 else (if (pictures.isEmpty()) 2 else 0))
            // Entries are joined with commas, e.g. "a#1#2,b#3#4", or null when there are none.
            val pictureUrlListJson = if (pictures.isEmpty()) null else pictures.joinToString(",")
            processRequest {
                api.createDynamic(
                    type = type,
                    content = text,
                    videoUrl = videoUrl,
                    videoFaceUrl = videoCoverUrl,
                    pictureUrls = pictureUrlListJson
                )
            }.onSuccess {
                // 在主线程显示提示
                withContext(Dispatchers.Main) {
                    showTip("发布成功.请耐心等待人工审核.")
                    submitting.value = false
                    finish()
                }
            }.onFailure {
                // 失败时在主线程恢复提交状态
                withContext(Dispatchers.Main) {
                    // Re-enables the submit button so the user can retry.
                    submitting.value = false
                }
            }
        }
    }
}
