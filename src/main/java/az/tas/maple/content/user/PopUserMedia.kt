/*
 * Shows the user's own pictures or videos in a bottom sheet: a two-column staggered grid that can
 * be browsed, added to and deleted from. Arguments choose video or picture mode and the starting
 * edit mode. Fetches, uploads and deletes run on IO coroutines and post to the loading, pictures
 * and videos LiveData. Observers bound to the view lifecycle push those lists into the matching
 * adapter. In edit mode each adapter appends an add cell and shows delete buttons, and a tapped
 * item is posted to the shared companion events.
 */
package az.tas.maple.content.user

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import az.tas.maple.model.UserPictureInfo
import az.tas.maple.model.UserVideoInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.appContext
import core.appScope
import core.applyClicks
import core.dpToPx
import core.loadImage
import core.parseColor
import core.screenHeight
import core.screenWidth
import core.showToast
import core.statusBarHeight
import core.uploadToOss
import core.uriToFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class PopUserMedia() : BottomSheetDialogFragment() {
    /**
     * Registered while the fragment is constructed, as activity-result callbacks must be; the
     * picked Uri is copied to a local file, and a null path makes uploadMedia show a toast and
     * stop.
     */
    private val mediaPicker = registerForActivityResult(ActivityResultContracts.GetContent()) {
        val out = uriToFile(appContext, it)
        uploadMedia(out?.absolutePath)
    }

    /**
     * Set from the arguments in onViewCreated and toggled by the edit button; the adapters and
     * view holders read it when they add the add cell or bind rows.
     */
    private var editMode = false
    private val pictureAdapterLazy = lazy { PictureAdapter() }
    private val pictureAdapter get() = pictureAdapterLazy.value

    private val videoAdapterLazy = lazy { VideoAdapter() }
    private val videoAdapter get() = videoAdapterLazy.value

    companion object {
        /**
         * Shared process-wide, so any observer can receive the picture or video a user taps in any
         * open sheet.
         */
        val pictureEvents = MutableLiveData<UserPictureInfo>()

        val videoEvents = MutableLiveData<UserVideoInfo>()

        /**
         * Both flags are stored under the keys that isVideoMode and readEditModeArg read back.
         */
        fun newInstance(
            video: Boolean,
            editMode: Boolean,
        ): PopUserMedia {
            return PopUserMedia().apply {
                arguments = Bundle().apply {
                    putBoolean("video", video)
                    putBoolean("editMode", editMode)
                }
            }
        }
    }

    /**
     * Written with postValue because coroutines on IO threads change it; one flag drives the
     * enterLoading overlay for fetch, upload and delete alike.
     */
    private val loading = MutableLiveData<Boolean>()
    private val pictures = MutableLiveData<List<UserPictureInfo>>()
    private val videos = MutableLiveData<List<UserVideoInfo>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pop_user_media, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The sheet content sits in the bottom sheet's FrameLayout; before the view is attached
        // there is no parent, so the call returns.
        val parent = view?.parent as FrameLayout? ?: return
        // Setting peekHeight to the full sheet height opens the sheet fully instead of half
        // collapsed.
        BottomSheetBehavior.from(parent).peekHeight = sheetHeight
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val close = view.findViewById<ImageView>(R.id.close)
        close.applyClicks { dismiss() }
        editMode = readEditModeArg()

        val loadingText = view.findViewById<TextView>(R.id.loadingText)
        loadingText.text = if (isVideoMode) "短视频" else "照片"

        val edit = view.findViewById<TextView>(R.id.edit)
        edit.text = if (editMode) "编辑完成" else "开始编辑"
        // Toggling only rebuilds the add cell, but the full refresh also rebinds every row, so
        // delete buttons appear or hide too.
        edit.applyClicks {
            editMode = !editMode
            edit.text = if (editMode) "编辑完成" else "开始编辑"
            if (isVideoMode) videoAdapter.updateAddButton()
            else pictureAdapter.updateAddButton()
        }

        val mediaLayout = view.findViewById<RecyclerView>(R.id.mediaLayout)
        mediaLayout.layoutParams = mediaLayout.layoutParams.apply {
            // The grid is fixed at 80% of the screen height, whatever the item count.
            height = (screenHeight * 0.8F).toInt()
        }

        // Without item animations, the full-list refreshes from setItems redraw rows at once.
        mediaLayout.itemAnimator = null
        mediaLayout.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mediaLayout.adapter = if (isVideoMode) videoAdapter else pictureAdapter

        val enterLoading = view.findViewById<View>(R.id.enterLoading)
        // Both lists are observed in either mode, but only the adapter attached to mediaLayout is
        // on screen.
        pictures.observe(viewLifecycleOwner) {
            pictureAdapter.setItems(it.orEmpty())
        }
        videos.observe(viewLifecycleOwner) {
            videoAdapter.setItems(it.orEmpty())
        }

        loading.observe(viewLifecycleOwner) {
            enterLoading.visibility = if (it) View.VISIBLE else View.GONE
        }
        // The first fetch runs only after the observers are registered, so the posted list reaches
        // the adapter.
        if (isVideoMode) {
            requestSelfVideos()
        } else {
            requestSelfPictures()
        }

        view.setBackgroundResource(R.drawable.z_ffffff_10_top)
        loadingText.setTextColor(parseColor("#333333"))
        close.imageTintList = ColorStateList.valueOf(parseColor("#333333"))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            window?.setLayout(screenWidth, sheetHeight)
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.Dialog_BottomRising)
            window?.decorView?.setPadding(0, 0, 0, 0)
        }
    }

    fun show(manager: FragmentManager?) {
        // Showing after the manager has saved its state would make the commit throw, so the sheet
        // is skipped then, and when manager is null.
        if (manager != null && !manager.isStateSaved) {
            show(manager, PopUserMedia::class.java.simpleName)
        }
    }

    private fun readEditModeArg(): Boolean {
        return arguments?.getBoolean("editMode") ?: false
    }

    /**
     * Screen height less a 10dp gap and the status bar; used both for the window size and for
     * peekHeight.
     */
    private val sheetHeight get(): Int {
        return screenHeight - dpToPx(10) - statusBarHeight
    }

    private fun uploadMedia(path: String?) {
        if (path == null) {
            showToast("未选择文件")
            return
        }
        loading.postValue(true)

        // Runs in two steps: the file goes to remote storage first, then the returned remote path
        // is sent along with the file to uploadFile.
        lifecycleScope.launch(Dispatchers.IO) {
            // The flag passed is true for pictures and false for videos.
            val remotePath = File(path).uploadToOss(!isVideoMode)
            // A null or empty remote path ends the upload here; the toast is shown on Main and
            // loading is cleared.
            if (remotePath == null || remotePath.length <= 0) {
                withContext(Dispatchers.Main) {
                    showToast("上传失败")
                }
                loading.postValue(false)
                return@launch
            }
            if (isVideoMode) {
                processRequest {
                    RetrofitManager.getService(ApiServer::class.java).service
                        .uploadFile(
                            file = File(path).createRequestBody(),
                            type = "video".createTextRequestBody(),
                            path = remotePath.createTextRequestBody()
                        )
                }.onSuccess {
                    // On success the list is fetched again, and that fetch clears loading, so it
                    // is not cleared here.
                    requestSelfVideos()
                }.onFailure {
                    loading.postValue(false)
                }
            } else {
                processRequest {
                    RetrofitManager.getService(ApiServer::class.java).service
                        .uploadFile(
                            file = File(path).createRequestBody(),
                            type = "image".createTextRequestBody(),
                            path = remotePath.createTextRequestBody()
                        )
                }.onSuccess {
                    requestSelfPictures()
                }.onFailure {
                    loading.postValue(false)
                }
            }
        }
    }

    private fun requestSelfVideos() {
        loading.postValue(true)

        // Fetches run on appScope, not lifecycleScope, so they go on after the sheet closes;
        // LiveData delivers the result only to a live view observer.
        appScope.launch(Dispatchers.IO) {
            processRequest {
                RetrofitManager.getService(ApiServer::class.java)
                    .service.loadSelfVideos()
            }.onSuccess {
                videos.postValue(it)
                loading.postValue(false)
            }.onFailure {
                loading.postValue(false)
            }
        }
    }

    /**
     * The delete request is sent only for a non-null id.
     */
    private fun requestSelfVideoDelete(videoId: Int?) {
        if (videoId == null) return
        loading.postValue(true)
        // getItems returns a copy of the adapter's items, without the add cell.
        val oldVideos = videoAdapter.getItems()
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest {
                RetrofitManager.getService(ApiServer::class.java).service.requestDeleteVideo(
                    listOf(videoId)
                )
            }.onSuccess {
                videos.postValue(oldVideos.filter { it.id != videoId })
            }
            loading.postValue(false)
        }
    }

    private fun requestSelfPictures() {
        loading.postValue(true)

        appScope.launch(Dispatchers.IO) {
            processRequest {
                RetrofitManager.getService(ApiServer::class.java)
                    .service.loadSelfPictures()
            }.onSuccess {
                pictures.postValue(it)
                loading.postValue(false)
            }.onFailure {
                loading.postValue(false)
            }
        }
    }

    /**
     * The request body holds the ids of the pictures that remain, not the deleted one. Example:
     * with ids 3, 5, 8 and imageId 5, after is "3, 8", since joinToString joins with a comma and a
     * space.
     */
    private fun requestSelfPictureDelete(imageId: Int?) {
        if (imageId == null) return
        val oldPictures = pictureAdapter.getItems()
        val newPictures = oldPictures.filter { it.imageId != imageId }
        val after = newPictures.joinToString { it.imageId.toString() }
        loading.postValue(true)
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest {
                RetrofitManager.getService(ApiServer::class.java).service.requestDeletePicture(
                    imageIds = after.createJsonRequestBody()
                )
            }.onSuccess {
                pictures.postValue(oldPictures.filter { it.imageId != imageId })
            }
            // Runs once the request has finished, after success or failure.
            loading.postValue(false)
        }
    }

    inner class PictureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Trailing item that is shown as the add button while editing
        private val placeholder = UserPictureInfo(null, 0, 0, 0, 1)
        /**
         * Holds the fetched pictures, plus the placeholder as the last entry when edit mode allows
         * an add cell.
         */
        private val items = mutableListOf<UserPictureInfo>()

        fun setItems(items: List<UserPictureInfo>) {
            this.items.clear()
            this.items.addAll(items)

            // 等于30图片不能添加
            if (items.size < 30 && editMode) {
                this.items.add(placeholder)
            }
            notifyDataSetChanged()
        }

        fun updateAddButton(){
            // The placeholder is removed first, so the size check counts real pictures only and a
            // repeated toggle never adds two add cells.
            items.remove(placeholder)
            if (editMode && items.size < 30) {
                this.items.add(placeholder)
            }
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is UserMediaViewHolder) {
                holder.bind(items[position], null)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return UserMediaViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun getItems(): List<UserPictureInfo> {
            // Compared by identity, so only the placeholder instance itself is dropped.
            return items.filter { it !== placeholder }
        }
    }

    inner class VideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Trailing item that is shown as the add button while editing
        private val placeholder = UserVideoInfo(0, 1, null, 0, 0)
        /**
         * Holds the fetched videos, plus the placeholder as the last entry when edit mode allows
         * an add cell.
         */
        private val items = mutableListOf<UserVideoInfo>()

        fun setItems(items: List<UserVideoInfo>) {
            this.items.clear()
            this.items.addAll(items)

            // 等于10 视频无法添加
            if (items.size < 10 && editMode) {
                this.items.add(placeholder)
            }
            notifyDataSetChanged()
        }


        fun updateAddButton(){
            // Removing before the check keeps at most one add cell and makes the count real videos
            // only.
            items.remove(placeholder)
            if (editMode && items.size < 10) {
                this.items.add(placeholder)
            }
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is UserMediaViewHolder) {
                holder.bind(null, items[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return UserMediaViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun getItems(): List<UserVideoInfo> {
            // Identity comparison drops only the placeholder instance.
            return items.filter { it !== placeholder }
        }
    }

    /**
     * One holder serves both adapters; bind takes whichever of picture or video is not null and
     * reads the fields for the current mode.
     */
    inner class UserMediaViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.user_media_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {
        private val p1 = rootView.findViewById<ImageView>(R.id.p1)
        private val p1Status = rootView.findViewById<View>(R.id.p1Status)
        private val p1Delete = rootView.findViewById<TextView>(R.id.p1Delete)
        private val add = rootView.findViewById<ImageView>(R.id.add)

        init {
            add.imageTintList = ColorStateList.valueOf(parseColor("#333333"))
            p1.setBackgroundColor(parseColor("#f5f5f5"))
        }

        fun bind(picture: UserPictureInfo?, video: UserVideoInfo?) {
            // A null or empty url marks the add cell, since the placeholders are built with a null
            // url; it drives the add icon, the empty image, the picker on tap and the hidden
            // delete button.
            val url = if(isVideoMode) video?.videoUrl else picture?.headImageUrl
            val status = if (isVideoMode) video?.videoStatus else picture?.status
            val id = if(isVideoMode) {video?.id} else picture?.imageId
            val width = if(isVideoMode) video?.videoWidth else picture?.width
            val height = if(isVideoMode) video?.videoHeight else picture?.height

            add.visibility = if (url.isNullOrEmpty()) View.VISIBLE else View.GONE
            add.applyClicks {
                mediaPicker.launch(if (isVideoMode) "video/*" else "image/*")
            }

            // The status overlay shows only when the status is exactly 0; null or any other value
            // hides it.
            p1Status.visibility = if (status == 0) View.VISIBLE else View.GONE
            p1.layoutParams = (p1.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Width and height are clamped to at least 1 so the ratio is valid. Example: 720
                // by 1280 gives "H,720:1280"; a null or 0 width with height 900 gives "H,1:900".
                dimensionRatio = "H," + maxOf(width?:1, 1) + ":" + maxOf(height?:1, 1)
            }

            if(url.isNullOrEmpty()){
                // Rebound holders are recycled, so the empty cell clears any image left from an
                // earlier row.
                p1.setImageResource(android.R.color.transparent)
            } else {
                p1.loadImage(
                    url,
                    width?:0,
                    height?:0,
                    null,
                   isVideoMode
                )
            }

            // Taps on a real item are posted to the shared companion events, so other observers
            // can open it.
            p1.applyClicks {
                if (url.isNullOrEmpty()) {
                    mediaPicker.launch(if (isVideoMode) "video/*" else "image/*")
                } else if (isVideoMode) {
                    video?.let { videoEvents.postValue(it) }
                } else {
                    picture?.let { pictureEvents.postValue(it) }
                }
            }

            p1Delete.visibility =
                if (!editMode || url.isNullOrEmpty()) View.GONE else View.VISIBLE
            p1Delete.applyClicks {
                if (isVideoMode) requestSelfVideoDelete(id)
                else requestSelfPictureDelete(id)
            }
        }
    }

    /**
     * Read from the arguments at each access and false when there are none, so every mode check
     * follows the arguments given to newInstance.
     */
    private val isVideoMode get() = arguments?.getBoolean("video") ?: false
}
