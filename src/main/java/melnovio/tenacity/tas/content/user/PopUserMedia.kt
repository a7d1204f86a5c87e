/*
 * Shows the user's own photos or short videos in a bottom-sheet dialog, laid out in a two-column
 * staggered grid, and lets them open one item, add a new one or delete one. The "video" argument
 * picks the mode once, and both adapters, the view holder and every request read it through
 * isVideoMode. Fetches, uploads and deletes run in coroutines, update the pictures/videos
 * LiveData, and the grid redraws from those values through its observers. An item the user taps is
 * posted to the companion's shared LiveData and then the dialog closes, so code outside the
 * fragment receives the choice.
 */
package melnovio.tenacity.tas.content.user

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.UserPictureInfo
import melnovio.tenacity.tas.model.UserVideoInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.getAppContext
import core.copyUriToCacheFile
import core.dpToPx
import core.getIoScope
import core.loadImage
import core.getScreenHeight
import core.getScreenWidth
import core.setOnSingleClickListener
import core.showTip
import core.getStatusBarHeightOrZero
import core.uploadFileToOSS
import java.io.File
import kotlin.math.max

class PopUserMedia : BottomSheetDialogFragment() {

    /**
     * One cell for both modes: the enclosing fragment's isVideoMode decides whether bind reads the
     * picture or the video argument, and the adapters pass null for the other one.
     */
    inner class UserMediaViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.user_media_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {

        val image = itemView.findViewById<ImageView>(R.id.p1)
        val statusView = itemView.findViewById<View>(R.id.p1Status)
        val deleteText = itemView.findViewById<TextView>(R.id.p1Delete)
        val addImage = itemView.findViewById<ImageView>(R.id.add)

        /**
         * Any item without a URL is drawn as the add tile: the add button shows, the image is
         * cleared, and taps on the image and the delete label do nothing.
         */
        fun bind(picture: UserPictureInfo?, video: UserVideoInfo?) {
            val url = if (isVideoMode) video?.videoUrl else picture?.headImageUrl
            val status = if (isVideoMode) video?.videoStatus else picture?.status
            val id = if (isVideoMode) video?.id else picture?.imageId
            val width = if (isVideoMode) video?.videoWidth else picture?.width
            val height = if (isVideoMode) video?.videoHeight else picture?.height
            addImage.visibility = if (url.isNullOrEmpty()) View.VISIBLE else View.GONE
            addImage.setOnSingleClickListener {
                pickMediaLauncher.launch(if (isVideoMode) "video/*" else "image/*")
            }
            statusView.visibility = if (status == 0) View.VISIBLE else View.GONE
            val imageParams = image.layoutParams as ConstraintLayout.LayoutParams
            // Zero or missing sizes are raised to 1, so the ratio stays valid; e.g. 720x1280 gives
            // "H,720:1280", while a null width and a height of 0 give "H,1:1".
            imageParams.dimensionRatio = "H," + max(width ?: 1, 1) + ":" + max(height ?: 1, 1)
            image.layoutParams = imageParams
            if (url.isNullOrEmpty()) {
                image.setImageResource(android.R.color.transparent)
            } else {
                image.loadImage(url, width ?: 0, height ?: 0, null, isVideoMode)
            }
            image.setOnSingleClickListener {
                if (url.isNullOrEmpty()) {
                    return@setOnSingleClickListener
                }
                if (isVideoMode) {
                    // status 0: the video is still being processed
                    if (status == 0) {
                        return@setOnSingleClickListener
                    }
                    // LiveData.setValue must run on the main thread, which holds here because
                    // click listeners run there.
                    videosEvent.setValue(video)
                } else {
                    picturesEvent.setValue(picture)
                }
                dismiss()
            }
            // The delete label shows only in edit mode and only on a real item, never on the add
            // tile.
            deleteText.visibility = if (editMode && !url.isNullOrEmpty()) View.VISIBLE else View.GONE
            deleteText.setOnSingleClickListener {
                if (isVideoMode) {
                    // A null id makes the delete call return at once without sending a request.
                    requestSelfVideoDelete(id)
                } else {
                    requestSelfPictureDelete(id)
                }
            }
        }
    }

    /**
     * Photo list capped at 30: the add tile is appended only while in edit mode and fewer than 30
     * photos are loaded, e.g. 29 photos give 30 cells and 30 photos give no add tile.
     */
    internal inner class PictureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val items = ArrayList<UserPictureInfo>()
        private val addItem = UserPictureInfo(null, 0, 0, 0, 1)

        fun setItems(newItems: List<UserPictureInfo>) {
            items.clear()
            items.addAll(newItems)
            if (newItems.size < 30) {
                if (editMode) {
                    items.add(addItem)
                }
            }
            notifyDataSetChanged()
        }

        /**
         * Called when edit mode flips; it first drops the tile and then re-adds it under the same
         * rule as setItems, so the count is checked without the tile.
         */
        fun toggleAddItem() {
            items.remove(addItem)
            if (editMode && items.size < 30) {
                items.add(addItem)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return UserMediaViewHolder(parent)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is UserMediaViewHolder) {
                holder.bind(items[position], null)
            }
        }
    }

    /**
     * Same scheme as PictureAdapter but with a cap of 10 videos.
     */
    internal inner class VideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val items = ArrayList<UserVideoInfo>()
        private val addItem = UserVideoInfo(0, 1, null, 0, 0)

        fun setItems(newItems: List<UserVideoInfo>) {
            items.clear()
            items.addAll(newItems)
            if (newItems.size < 10) {
                if (editMode) {
                    items.add(addItem)
                }
            }
            notifyDataSetChanged()
        }

        fun toggleAddItem() {
            items.remove(addItem)
            if (editMode && items.size < 10) {
                items.add(addItem)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return UserMediaViewHolder(parent)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is UserMediaViewHolder) {
                holder.bind(null, items[position])
            }
        }
    }

    /**
     * These events are static, so every instance shares them, and a newly attached observer
     * receives the last item that was picked.
     */
    companion object Factory {
        private val picturesEvent = MutableLiveData<UserPictureInfo>()
        private val videosEvent = MutableLiveData<UserVideoInfo>()

        /**
         * The keys "video" and "editMode" written here are the ones isVideoMode and isEditModeArg
         * read back; without arguments both default to false.
         */
        fun newInstance(video: Boolean, editMode: Boolean): PopUserMedia {
            val fragment = PopUserMedia()
            val bundle = Bundle()
            bundle.putBoolean("video", video)
            bundle.putBoolean("editMode", editMode)
            fragment.arguments = bundle
            return fragment
        }

        val pictureEvent: MutableLiveData<UserPictureInfo>
            get() = picturesEvent

        val videoEvent: MutableLiveData<UserVideoInfo>
            get() = videosEvent
    }

    val loadingState = MutableLiveData<Boolean>()

    val pictures = MutableLiveData<List<UserPictureInfo>>()

    val videos = MutableLiveData<List<UserVideoInfo>>()

    /**
     * Set from the argument in onViewCreated and flipped by the edit label; the adapters read it
     * at bind time and whenever the tile is recomputed.
     */
    var editMode = false

    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires
     * before the fragment is created; the picked content is copied to a cache file and its path is
     * passed to uploadMedia, which shows a tip when there is no path.
     */
    internal val pickMediaLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            val file = copyUriToCacheFile(getAppContext(), uri)
            uploadMedia(file?.absolutePath)
        }

    internal val pictureAdapter by lazy {
        PictureAdapter()
    }

    internal val videoAdapter by lazy {
        VideoAdapter()
    }

    internal val isVideoMode
        get() = arguments?.getBoolean("video") ?: false

    private val isEditModeArg
        get() = arguments?.getBoolean("editMode") ?: false

    /**
     * Screen height minus 10 dp in pixels minus the status bar, e.g. 2400 - 30 - 90 = 2280 at 3x
     * density with a 90 px bar.
     */
    fun calcDialogHeight() = getScreenHeight() - dpToPx(10) - getStatusBarHeightOrZero()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pop_user_media, container, false)
    }

    override fun onStart() {
        super.onStart()
        (view?.parent as FrameLayout?)?.let {
            with(BottomSheetBehavior.from(it)) {
                peekHeight = calcDialogHeight()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.close).setOnSingleClickListener {
            dismiss()
        }
        // The argument is copied into the mutable field here, so the label text and the adapters
        // agree from the first bind.
        editMode = isEditModeArg
        view.findViewById<TextView>(R.id.loadingText).text = "${if (isVideoMode) "短视频" else "照片"}"
        val edit = view.findViewById<TextView>(R.id.edit)
        edit.paint.flags = edit.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        edit.text = if (editMode) "编辑完成" else "进入编辑模式"
        edit.setOnSingleClickListener {
            editMode = !editMode
            edit.text = if (editMode) "编辑完成" else "进入编辑模式"
            if (isVideoMode) {
                videoAdapter.toggleAddItem()
            } else {
                pictureAdapter.toggleAddItem()
            }
        }
        view.findViewById<RecyclerView>(R.id.mediaLayout).apply {
            val params = layoutParams
            // The grid is fixed at 80% of the screen height and scrolls inside it.
            params.height = (getScreenHeight() * 0.8f).toInt()
            layoutParams = params
            // Every list change goes through notifyDataSetChanged, and with the animator removed
            // those full refreshes do not animate.
            itemAnimator = null
            layoutManager = StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL
            )
            adapter = if (isVideoMode) videoAdapter else pictureAdapter
        }
        val enterLoading = view.findViewById<View>(R.id.enterLoading)
        // Both lists are observed with the view's lifecycle, although only the adapter for the
        // current mode is attached to the grid.
        pictures.observe(viewLifecycleOwner) {
            pictureAdapter.setItems(it ?: listOf())
        }
        videos.observe(viewLifecycleOwner) {
            videoAdapter.setItems(it ?: listOf())
        }
        loadingState.observe(viewLifecycleOwner) {
            enterLoading.visibility = if (it == true) View.VISIBLE else View.GONE
        }
        // The first load runs only once the observers exist, so its result reaches the grid.
        if (isVideoMode) {
            requestSelfVideos()
        } else {
            requestSelfPictures()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        // 点击空白处是否移除dialog
        dialog.setCanceledOnTouchOutside(true)
        // The window takes the full screen width and the same height as the sheet's peek height,
        // anchored to the bottom.
        dialog.window?.setLayout(getScreenWidth(), calcDialogHeight())
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.Dialog_BottomRising)
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        return dialog
    }

    /**
     * Does nothing on a null manager, and skips the show once state is saved, since committing a
     * fragment transaction after that point throws.
     */
    fun show(manager: FragmentManager?) {
        manager?.let {
            if (!it.isStateSaved) {
                show(it, javaClass.simpleName)
            }
        }
    }

    /**
     * The loading overlay comes up on the main thread before the coroutine starts; the upload runs
     * on IO, and an empty or null returned URL only clears the overlay, on Main, while any other
     * URL is sent to the image or video request for the current mode.
     */
    private fun uploadMedia(path: String?) {
        if (path == null) {
            showTip("未选择媒体文件")
            return
        }
        loadingState.setValue(true)
        lifecycleScope.launch(Dispatchers.IO) {
            val isPicture = isVideoMode.not()
            val imageUrl = uploadFileToOSS(File(path), isPicture)
            if (imageUrl.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    loadingState.setValue(false)
                }
            } else if (!isVideoMode) {
                processRequest { uploadImage(path, imageUrl) }.apply {
                    onSuccess {
                        loadPicturesOnMain(this@PopUserMedia, it)
                    }
                    onFailure {
                        hideUploadLoading(this@PopUserMedia, it)
                    }
                }
            } else {
                processRequest { uploadVideo(path, imageUrl) }.apply {
                    onSuccess {
                        finishUpload(this@PopUserMedia, it)
                    }
                    onFailure {
                        hideUploadLoading(this@PopUserMedia, it)
                    }
                }
            }
        }
    }

    /**
     * Re-fetches the list for the current mode only.
     */
    internal fun refreshMedia() {
        if (isVideoMode) requestSelfVideos() else requestSelfPictures()
    }

    /**
     * The fetch is launched in getIoScope() rather than lifecycleScope, and an empty-or-null
     * result is turned into an empty list before it is handed on.
     */
    internal fun requestSelfPictures() {
        loadingState.setValue(true)
        getIoScope().launch(Dispatchers.IO) {
            processRequest { requestSelfPictureList() }.apply {
                onSuccess {
                    applySelfPictures(this@PopUserMedia, it.orEmpty())
                }
                onFailure {
                    stopSelfPicturesLoading(this@PopUserMedia, it)
                }
            }
        }
    }

    internal fun requestSelfVideos() {
        loadingState.setValue(true)
        getIoScope().launch(Dispatchers.IO) {
            processRequest { fetchSelfVideos() }.apply {
                onSuccess {
                    showSelfVideos(this@PopUserMedia, it.orEmpty())
                }
                onFailure {
                    hideSelfVideosLoading(this@PopUserMedia, it)
                }
            }
        }
    }

    internal fun requestSelfPictureDelete(pictureId: Int?) {
        if (pictureId == null) {
            return
        }
        // This is the adapter's live list, not a copy, so the success filter runs on whatever it
        // holds when the response arrives.
        val list = pictureAdapter.items
        // The add tile and the photo being deleted are left out, and the remaining ids are joined
        // with the default ", " separator, e.g. ids 3, 5, 7 plus the tile, deleting 5, give "3,
        // 7".
        val after = list.filter {
            it.imageId != pictureId && !it.headImageUrl.isNullOrEmpty()
        }.joinToString { it.imageId.toString() }
        loadingState.setValue(true)
        lifecycleScope.launch {
            processRequest { updateSelfPictureHeads(after, pictureId) }.apply {
                onSuccess {
                    // Posting the filtered list goes through the observer back to setItems, which
                    // adds the add tile again when the rules allow it.
                    pictures.setValue(list.filter { item -> item.imageId != pictureId && !item.headImageUrl.isNullOrEmpty() })
                    loadingState.setValue(false)
                }
                onFailure {
                    loadingState.setValue(false)
                }
            }
        }
    }

    /**
     * Deletes one video by its id as a string; on success the list is filtered locally in the same
     * way as photos, with no re-fetch, and on failure only the loading overlay is cleared.
     */
    internal fun requestSelfVideoDelete(videoId: Int?) {
        if (videoId == null) {
            return
        }
        loadingState.setValue(true)
        val list = videoAdapter.items
        lifecycleScope.launch {
            processRequest { api.removePrivateVideo(videoId.toString()) }.apply {
                onSuccess {
                    videos.setValue(list.filter { item -> item.id != videoId && !item.videoUrl.isNullOrEmpty() })
                    loadingState.setValue(false)
                }
                onFailure {
                    loadingState.setValue(false)
                }
            }
        }
    }
}
