/*
 * Shows a bottom sheet listing greeting messages loaded from the server, in one of two modes
 * picked by the "edit" argument. In edit mode, rows can be deleted or set as the quick-chat entry,
 * and an add button opens SayHelloAddActivity. Otherwise, each row has a use button that posts the
 * target userId and the chosen chatUpId through the companion pairEvent and then closes the sheet.
 * requestList is the one loading path: it toggles loadingEvent, which drives the swipe-refresh
 * spinner, and replaces the adapter's items on success. Pull-to-refresh, the delete and quick-chat
 * actions, and a non-null value on the shared refreshEvent all lead back into requestList.
 */
package az.tas.maple.content

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import az.tas.maple.getApi
import az.tas.maple.getSelfInfo
import az.tas.maple.model.SayHelloInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.dp
import core.findFragment
import core.loadImage
import core.onClick
import core.screenHeight
import core.screenWidth
import core.showMedia
import core.statusBarHeight
import core.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PopSayHello : BottomSheetDialogFragment() {

    /**
     * Read lazily from arguments, so it is only meaningful after newInstance has set them; a
     * fragment without arguments falls back to false, the non-edit mode.
     */
    val isEditFlag by lazy {
        arguments?.getBoolean("edit") ?: false
    }

    /**
     * Falls back to 0 when arguments are absent; newInstance also stores 0 for a null userId, so 0
     * is what reaches pairEvent in both cases.
     */
    private val userId by lazy {
        arguments?.getInt("userId") ?: 0
    }

    val adapter by lazy {
        HelloAdapter()
    }

    /**
     * True while a list request is running; onViewCreated observes it to show or hide the refresh
     * spinner.
     */
    val loadingEvent = MutableLiveData<Boolean>()


    companion object {
        // Values go into the arguments Bundle rather than constructor parameters, because the
        // system restores arguments when it recreates the fragment.
        fun newInstance(edit: Boolean, userId: Int?): PopSayHello {
            val h = PopSayHello()

            val args = Bundle()
            args.putBoolean("edit", edit)
            args.putInt("userId", userId ?: 0)
            h.arguments = args
            return h
        }

        // Lives in the companion, so it is shared by every instance; the first value is the userId
        // and the second is the chatUpId picked with the use button.
        val pairEvent = MutableLiveData<Pair<Int, Int>>()

        // A non-null value makes an open sheet reload its list; the observer then resets it to
        // null, because LiveData replays its last value to new observers and would otherwise
        // trigger another reload.
        val refreshEvent = MutableLiveData<Any?>()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.pop_say_hello, container, false)


        return v
    }

    fun show(fm: FragmentManager?) {
        // A null manager or one whose state is already saved is skipped, since committing the show
        // transaction after state is saved throws IllegalStateException.
        if (fm != null && !fm.isStateSaved) show(fm, PopSayHello::class.java.simpleName)
    }

    private fun requestList() {
        loadingEvent.value = true

        // Launched on the main dispatcher so loadingEvent.value and the adapter can be set
        // directly; LiveData's value setter must run on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            processRequest {
                getApi().getSayHelloList(0)
            }.onSuccess {
                // A null result becomes an empty list, which also clears any rows from an earlier
                // load.
                adapter.setItems(it ?: emptyList())



                if (it.isNullOrEmpty()) {
                    "尚未配置打招呼消息.点击右上角菜单添加配置".toast()
                }

                loadingEvent.value = false


            }.onFailure {

                // Failure only stops the spinner; rows from the previous load stay on screen.
                loadingEvent.value = false
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // The content view's parent is the sheet's FrameLayout, which BottomSheetBehavior is
        // attached to; if view or parent is null, the peek height and hideable flag are left
        // untouched.
        val bbs = (view?.parent as FrameLayout?)?.let { BottomSheetBehavior.from(it) }
        // Peek height matches sheetHeight and hiding is disabled, so the sheet opens near full
        // height and cannot be dragged away.
        bbs?.peekHeight = sheetHeight
        bbs?.isHideable = false
    }

    /**
     * Recomputed on each read: with a 2000 px screen, 10.dp as 30 px and an 80 px status bar, it
     * yields 1890 px.
     */
    val sheetHeight get() = screenHeight() - 10.dp - statusBarHeight()


    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = view.findViewById<TextView>(R.id.loadingText)

        title.text =
            if (isEditFlag) {
                "设置打招呼消息"
            } else {
                "打招呼"
            }

        val close = view.findViewById<ImageView>(R.id.close)
        close.onClick {
            dismiss()
        }

        val add = view.findViewById<ImageView>(R.id.add)
        add.onClick {
            startActivity(Intent(it.context, SayHelloAddActivity::class.java))
        }

        if (isEditFlag) {
            add.visibility = View.VISIBLE
        } else {
            add.visibility = View.GONE
        }


        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        // With no item animator, the full refresh in setItems redraws rows without change
        // animations.
        rv.itemAnimator = null
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(view.context)

        val srl = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        srl.setColorSchemeResources(R.color.primary)
        srl.setOnRefreshListener {
            requestList()
        }
        // A fixed height of three quarters of the screen, for example 1500 px on a 2000 px screen,
        // whatever the list length.
        srl.layoutParams = srl.layoutParams.apply {
            height = (screenHeight() * 0.75f).toInt()
        }

        loadingEvent.observe(this) {
            srl.isRefreshing = it
        }

        refreshEvent.observe(this) {
            if (it != null) {
                requestList()
                refreshEvent.value = null
            }
        }

        // The first load runs as soon as the view exists, with the spinner showing through
        // loadingEvent.
        requestList()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true) //点击外部dismiss
        // Full screen width and sheetHeight, the same height onStart uses for the peek height.
        dialog.window?.setLayout(screenWidth(), sheetHeight)

        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.Dialog_BottomRising)//底部弹出变换动画设置

        dialog.window?.decorView?.setPadding(0, 0, 0, 0)//消除边距
        return dialog
    }

    /**
     * Inner so bind can reach requestList, dismiss, userId and isEditFlag of the owning fragment;
     * the row layout is inflated without attaching, since RecyclerView attaches it.
     */
    inner class SayHelloViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.say_hello_view_holder, parent, false)
    ) :
        RecyclerView.ViewHolder(rootView) {

        val contentText = itemView.findViewById<TextView>(io.rong.imlib.R.id.text)
        val voiceView = itemView.findViewById<SenderVoiceMessageView>(R.id.voiceMessage)
        val imageView = itemView.findViewById<ImageView>(R.id.image)
        val videoPlayIcon = itemView.findViewById<ImageView>(R.id.videoPlay)

        val statusView = itemView.findViewById<TextView>(R.id.status)
        val deleteView = itemView.findViewById<TextView>(R.id.delete)
        val setUseView = itemView.findViewById<TextView>(R.id.setUse)
        val useView = itemView.findViewById<TextView>(R.id.use)
        val lineView = itemView.findViewById<View>(R.id.line)

        val avatarTextView = itemView.findViewById<ImageView>(R.id.avatarText)
        val avatarVoiceView = itemView.findViewById<ImageView>(R.id.avatarVoice)
        val avatarImageView = itemView.findViewById<ImageView>(R.id.avatarImage)

        /**
         * Every branch sets visibility both ways because holders are recycled; a row that showed a
         * voice clip or image would otherwise keep those views when rebound to an item without
         * them.
         */
        fun bind(item: SayHelloInfo) {
            contentText.visibility = View.VISIBLE
            avatarTextView.visibility = View.VISIBLE
            avatarTextView.loadImage(
                getSelfInfo()?.profilePicture,
                width = 40.dp,
                height = 40.dp
            )
            contentText.text = item.chatContent

            if (!item.voiceUrl.isNullOrEmpty()) {

                avatarVoiceView.loadImage(
                    getSelfInfo()?.profilePicture,
                    width = 40.dp,
                    height = 40.dp
                )
                avatarVoiceView.visibility = View.VISIBLE

                voiceView.visibility = View.VISIBLE
                // A missing duration falls back to 1.
                voiceView.setDuration(item.voiceDuration ?: 1)

                voiceView.onClick {
                    // The audio source is only set on tap, not while binding.
                    voiceView.setSource(item.voiceUrl)
                }
            } else {
                avatarVoiceView.visibility = View.GONE
                voiceView.visibility = View.GONE
            }

            // Video wins over image: when both URLs are set, only the video shows, with the play
            // icon, and showMedia gets true instead of false as its last argument.
            if (!item.videoUrl.isNullOrEmpty()) {

                avatarImageView.loadImage(
                    getSelfInfo()?.profilePicture,
                    width = 40.dp,
                    height = 40.dp
                )
                avatarImageView.visibility = View.VISIBLE

                imageView.visibility = View.VISIBLE
                videoPlayIcon.visibility = View.VISIBLE

                imageView.showMedia(item.videoUrl, item.width, item.height, true)
            } else if (!item.imgUrl.isNullOrEmpty()) {
                avatarImageView.loadImage(
                    getSelfInfo()?.profilePicture,
                    width = 40.dp,
                    height = 40.dp
                )
                avatarImageView.visibility = View.VISIBLE
                imageView.visibility = View.VISIBLE
                videoPlayIcon.visibility = View.GONE

                imageView.showMedia(item.imgUrl, item.width, item.height, false)
            } else {
                avatarImageView.visibility = View.GONE
                imageView.visibility = View.GONE
                videoPlayIcon.visibility = View.GONE
            }

            setUseView.onClick {
                // A tap on the entry whose quickEnable is 1 does nothing; otherwise the button is
                // dimmed and disabled until the request ends, which blocks repeated taps.
                if (item.quickEnable != null && item.quickEnable == 1) {
                    return@onClick
                }
                setUseView.alpha = 0.5f
                setUseView.isEnabled = false

                // Runs on IO and switches to Main for requestList and the view changes, since
                // requestList sets LiveData values that require the main thread.
                findFragment(setUseView).lifecycleScope.launch(Dispatchers.IO) {
                    processRequest {
                        getApi().setQuickChat(item.chatUpId)
                    }.onSuccess {
                        withContext(Dispatchers.Main) {
                            // Reloading the list is what updates the labels, so the new in-use
                            // entry shows after the refresh.
                            requestList()
                            setUseView.alpha = 1f
                            setUseView.isEnabled = true
                        }
                    }.onFailure {
                        withContext(Dispatchers.Main) {
                            setUseView.alpha = 1f
                            setUseView.isEnabled = true
                        }
                    }
                }

            }

            // Deletes on tap with the same dim, disable and reload pattern as the quick-chat
            // button, re-enabling the button on success or failure.
            deleteView.onClick {
                deleteView.alpha = 0.5f
                deleteView.isEnabled = false

                findFragment(deleteView).lifecycleScope.launch(Dispatchers.IO) {
                    processRequest {
                        getApi().deleteChatUp(item.chatUpId)
                    }.onSuccess {
                        withContext(Dispatchers.Main) {
                            requestList()
                            deleteView.alpha = 1f
                            deleteView.isEnabled = true
                        }
                    }.onFailure {
                        withContext(Dispatchers.Main) {
                            deleteView.alpha = 1f
                            deleteView.isEnabled = true
                        }
                    }
                }
            }

            useView.onClick {
                // Sends the pair to observers of pairEvent, then closes the sheet.
                pairEvent.value = userId to item.chatUpId
                dismiss()
            }

            if (isEditFlag) {

                // A status of 0 shows the status label in place of the delete button, so such rows
                // cannot be deleted from here.
                if (item.status != null && item.status == 0) {
                    statusView.visibility = View.VISIBLE
                    deleteView.visibility = View.GONE
                } else {
                    statusView.visibility = View.GONE
                    deleteView.visibility = View.VISIBLE
                }

                // The label follows quickEnable, and only in edit mode; setUseView's visibility is
                // never changed in this method.
                setUseView.text = if (item.quickEnable != null && item.quickEnable == 1) {
                    "使用中"
                } else {
                    "设为快捷聊天"
                }
                // Edit mode hides the use button, and the else branch hides the edit-only
                // controls, so a row offers either picking or editing.
                useView.visibility = View.GONE
            } else {
                useView.visibility = View.VISIBLE

                statusView.visibility = View.GONE
                deleteView.visibility = View.GONE
            }
        }
    }

    inner class HelloAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val items = ArrayList<SayHelloInfo>()

        @SuppressLint("NotifyDataSetChanged")
        fun setItems(data: List<SayHelloInfo>) {
            // Copies the given list into its own, so later changes to the caller's list do not
            // reach the adapter.
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            SayHelloViewHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only creates SayHelloViewHolder, so this branch is the one that
            // binds each row.
            when (holder) {
                is SayHelloViewHolder -> {
                    holder.bind(items[position])
                }
            }
        }

        override fun getItemCount(): Int = items.size
    }

}
