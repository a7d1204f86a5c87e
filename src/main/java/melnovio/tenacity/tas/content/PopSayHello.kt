/*
 * Shows a bottom sheet listing greeting entries fetched from the api, in one of two modes chosen
 * by fragment arguments. In edit mode each entry can be deleted or set as the quick chat. In pick
 * mode tapping use publishes the target user id and entry id on pairChannel and closes the sheet.
 * requestList flips the loadingState LiveData that drives the pull-to-refresh spinner; it runs
 * when the view is created, on pull-to-refresh, after each successful delete or set-quick call,
 * and whenever dismissChannel receives a non-null value. The two companion channels are static, so
 * every instance and observer shares them.
 */
package melnovio.tenacity.tas.content

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnovio.tenacity.tas.model.SayHelloInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import melnovio.tenacity.util.ThemeManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.displayMediaSized
import core.getColor
import core.getScreenHeight
import core.getScreenWidth
import core.getStatusBarHeightOrZero
import core.getViewLifecycleOwner
import core.setOnSingleClickListener
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PopSayHello : BottomSheetDialogFragment() {

    /**
     * Lazy, so arguments are read only after newInstance has set them; without arguments the sheet
     * opens in pick mode.
     */
    private val editMode by lazy {
        arguments?.getBoolean("edit") ?: false
    }
    /**
     * A null userId passed to newInstance and a missing argument both end up as 0 here.
     */
    private val userId by lazy {
        arguments?.getInt("userId") ?: 0
    }
    private val adapter by lazy { SayHelloAdapter() }
    /**
     * True while a list request is in flight; onViewCreated mirrors it onto the refresh spinner.
     */
    private val loadingState = MutableLiveData<Boolean>()

    companion object {

        // Set in pick mode to (userId, chatUpId) when an entry's use button is tapped. Being
        // static LiveData it keeps its last value, so an observer that subscribes later still
        // receives the most recent pair.
        val pairChannel = MutableLiveData<Pair<Int, Int>>()

        // Any non-null value makes each open sheet reload its list. The observer then resets it to
        // null so the value is not replayed to later observers.
        val dismissChannel = MutableLiveData<Any>()

        fun newInstance(edit: Boolean, userId: Int?) = PopSayHello().apply {
            arguments = Bundle().apply {
                putBoolean("edit", edit)
                putInt("userId", userId ?: 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pop_say_hello, container, false)
    }

    /**
     * Runs on the main thread because it sets loadingState.value directly. A null success body is
     * treated as an empty list, and the tip prompts for configuration. A failure only stops the
     * spinner, leaving the old list shown.
     */
    fun requestList() {
        loadingState.value = true
        lifecycleScope.launch(Dispatchers.Main) {
            processRequest<List<SayHelloInfo>> {
                api.chatUpSetList(0)
            }
                .onSuccess {
                    adapter.setData(it ?: emptyList())
                    if (it.isNullOrEmpty()) {
                        showTip("尚未配置打招呼消息.点击右上角菜单添加配置")
                    }
                    loadingState.value = false
                }.onFailure {
                    loadingState.value = false
                }
        }
    }

    /**
     * The sheet's container view exists only once the dialog has attached the content, so the
     * behaviour is configured here rather than in onCreateView.
     */
    override fun onStart() {
        super.onStart()
        val sheetBehavior = (view?.parent as FrameLayout?)?.let {
            BottomSheetBehavior.from(
                it
            )
        }
        // A peek height equal to the full sheet height opens it fully expanded. Because it cannot
        // be hidden, it can't be dragged away and closes only via the close button or an outside
        // touch.
        sheetBehavior?.peekHeight = getSheetHeight()
        sheetBehavior?.isHideable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val loadingText = view.findViewById<TextView>(R.id.loadingText)
        loadingText.text = if (editMode) "设置打招呼消息" else "打招呼"
        val close = view.findViewById<ImageView>(R.id.close)
        close.setOnSingleClickListener {
            dismiss()
        }
        val add = view.findViewById<ImageView>(R.id.add)
        add.setOnSingleClickListener { v ->
            startActivity(Intent(v.context, AtvSayHelloAdd::class.java))
        }
        add.isVisible = editMode
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener {
            requestList()
        }
        // Fixes the list area to three quarters of the screen; on a 2000px tall screen that is
        // (2000 * .75f).toInt() = 1500px.
        swipeRefreshLayout.updateLayoutParams<ViewGroup.LayoutParams> {
            height = (getScreenHeight() * .75f).toInt()
        }
        // The fragment itself is the lifecycle owner for both observers, so they are tied to the
        // fragment rather than the view.
        loadingState.observe(this) { swipeRefreshLayout.isRefreshing = it }
        dismissChannel.observe(this) {
            // Skipping null ignores the reset written just below, which would otherwise trigger a
            // second reload.
            if (it != null) {
                requestList()
                dismissChannel.value = null
            }
        }
        requestList()
        // The close icon below repeats the same theme check inline and picks the same colours as
        // the add icon.
        val isLightTheme = ThemeManager.isThemeSwitchable()
        view.setBackgroundResource(if (isLightTheme) R.drawable.z_ffffff_10_top else R.drawable.z_151515_10_top)
        add.imageTintList =
            ColorStateList.valueOf(if (isLightTheme) getColor("#101418") else getColor("#E9E9E9"))
        close.imageTintList = ColorStateList.valueOf(
            if (ThemeManager.isThemeSwitchable()) {
                getColor("#101418")
            } else {
                getColor("#E9E9E9")
            }
        )
        loadingText.setTextColor(
            if (isLightTheme) {
                getColor("#101418")
            } else {
                getColor("#E9E9E9")
            }
        )
    }

    /**
     * Stretches the dialog window to full screen width and the sheet height, anchors it to the
     * bottom, and zeroes the decor padding so the sheet reaches the screen edges.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            window?.setLayout(getScreenWidth(), getSheetHeight())
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.Dialog_BottomRising)
            window?.decorView?.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Showing after the manager has saved its state would throw IllegalStateException, so the call
     * is silently dropped in that case, as it is for a null manager.
     */
    fun show(manager: FragmentManager?) {
        manager?.let {
            if (!it.isStateSaved) {
                super.show(it, PopSayHello::class.java.simpleName)
            }
        }
    }

    /**
     * Screen height minus a 10dp gap minus the status bar. For example, with a 2400px screen, 10dp
     * converting to 30px and a 75px status bar, the result is 2295px.
     */
    private fun getSheetHeight(): Int {
        return getScreenHeight() - 10.dpToPx() - getStatusBarHeightOrZero()
    }

    inner class SayHelloAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val items = ArrayList<SayHelloInfo>()

        /**
         * Replaces the whole list and redraws every row; there is no diffing, and the recycler's
         * item animator is turned off.
         */
        fun setData(data: List<SayHelloInfo>) {
            this.items.clear()
            this.items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return SayHelloViewHolder(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? SayHelloViewHolder)?.bind(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * The row layout is inflated through the default parameter, so callers pass only the parent.
     */
    inner class SayHelloViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.say_hello_view_holder,
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(rootView) {

        val contentText = rootView.findViewById<TextView>(io.rong.imlib.R.id.text)
        private val voiceMessageView = rootView.findViewById<SenderVoiceMessageView>(R.id.voiceMessage)
        private val imageView = rootView.findViewById<ImageView>(R.id.image)
        private val videoPlayIcon = rootView.findViewById<ImageView>(R.id.videoPlay)
        private val statusText = rootView.findViewById<TextView>(R.id.status)

        private val deleteText = rootView.findViewById<TextView>(R.id.delete)
        private val setUseText = rootView.findViewById<TextView>(R.id.setUse)
        private val useText = rootView.findViewById<TextView>(R.id.use)
        val divider = rootView.findViewById<View>(R.id.line)

        /**
         * Theme colours are applied once per holder when it is created, not on each bind.
         */
        init {
            val isLightTheme = ThemeManager.isThemeSwitchable()
            statusText.setTextColor(getColor(if (isLightTheme) "#101418" else "#E9E9E9"))
            divider.setBackgroundColor(getColor(if (isLightTheme) "#d7dde2" else "#444444"))
        }

        /**
         * Holders are recycled, so every branch below sets visibility explicitly for each view it
         * touches, and no state from a previous item survives.
         */
        fun bind(item: SayHelloInfo) {
            contentText.visibility = View.VISIBLE
            contentText.text = item.chatContent
            // The voice view is shown only for a non-empty url. A missing duration is shown as 1,
            // and a tap plays the captured url.
            item.voiceUrl.takeIf { it.isNullOrEmpty().not() }?.let { url ->
                voiceMessageView.visibility = View.VISIBLE
                voiceMessageView.setDuration(item.voiceDuration ?: 1)
                voiceMessageView.setOnSingleClickListener {
                    voiceMessageView.playAudio(url)
                }
            } ?: run {
                voiceMessageView.visibility = View.GONE
            }
            // A video takes precedence over an image, and both share imageView; the play icon is
            // shown only for video. If neither url is present, both views are hidden.
            item.videoUrl.takeIf { it.isNullOrEmpty().not() }?.let {
                imageView.isVisible = true
                videoPlayIcon.isVisible = true
                imageView.displayMediaSized(
                    item.videoUrl,
                    width = item.width,
                    height = item.height,
                    isVideo = true
                )
            } ?: run {
                item.imgUrl.takeIf { it.isNullOrEmpty().not() }?.let {
                    imageView.visibility = View.VISIBLE
                    videoPlayIcon.visibility = View.GONE
                    imageView.displayMediaSized(
                        item.imgUrl,
                        width = item.width,
                        height = item.height,
                        isVideo = false
                    )
                } ?: run {
                    imageView.visibility = View.GONE
                    videoPlayIcon.visibility = View.GONE
                }
            }
            // Acts only when the entry is not already the quick chat (quickEnable != 1). The
            // button is dimmed and disabled during the request to block repeated taps. The request
            // runs on IO, and the code switches back to Main before calling requestList and
            // restoring the button, since both touch the UI and LiveData.
            setUseText.setOnSingleClickListener {
                if (item.quickEnable != 1) {
                    setUseText.alpha = .5f
                    setUseText.isEnabled = false
                    setUseText.getViewLifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
                        processRequest<Any> {
                            api.quickChatUp(item.chatUpId)
                        }.onSuccess {
                            withContext(Dispatchers.Main) {
                                requestList()
                                setUseText.alpha = 1f
                                setUseText.isEnabled = true
                            }
                        }.onFailure {
                            withContext(Dispatchers.Main) {
                                setUseText.alpha = 1f
                                setUseText.isEnabled = true
                            }
                        }
                    }
                }
            }
            // Deletes without confirmation, using the same pattern: disable during the IO request,
            // then reload and re-enable on Main. On failure the button is only re-enabled.
            deleteText.setOnSingleClickListener {
                deleteText.alpha = .5f
                deleteText.isEnabled = false
                deleteText.getViewLifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
                    processRequest<Any> {
                        api.deleteChatUp(item.chatUpId)
                    }.onSuccess {
                        withContext(Dispatchers.Main) {
                            requestList()
                            deleteText.alpha = 1f
                            deleteText.isEnabled = true
                        }
                    }.onFailure {
                        withContext(Dispatchers.Main) {
                            deleteText.alpha = 1f
                            deleteText.isEnabled = true
                        }
                    }
                }
            }
            // Publishes the pair for whoever observes pairChannel, then closes the sheet.
            useText.setOnSingleClickListener {
                pairChannel.value = userId to item.chatUpId
                dismiss()
            }
            // In edit mode, an entry with status 0 shows its status text instead of the delete
            // button, so it cannot be deleted here. Pick mode hides every edit control and shows
            // only use.
            if (editMode) {
                if (item.status == 0) {
                    statusText.isVisible = true
                    deleteText.isVisible = false
                } else {
                    statusText.isVisible = false
                    deleteText.isVisible = true
                }
                setUseText.text = if (item.quickEnable == 1) "使用中" else "设为快捷聊天"
                useText.isVisible = false
            } else {
                useText.isVisible = true
                setUseText.isVisible = false
                statusText.isVisible = false
                deleteText.isVisible = false
            }
        }
    }
}
