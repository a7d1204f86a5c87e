package az.tas.maple.content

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
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import az.tas.maple.api
import az.tas.maple.jb.Lz
import az.tas.maple.model.GirlTaskItemInfo
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.content.user.PopUserMedia
import az.tas.maple.content.user.UserEditActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R

import core.click
import core.dp
import core.logDebug
import core.parseColor
import core.screenHeight
import core.screenWidth
import core.startActivity
import core.statusBarHeight
import core.topActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PopGirlTask : BottomSheetDialogFragment() {

    /**
     * Lazy, so the RecyclerView and the tasksLive observer share one adapter instance.
     */
    private val adapter by lazy { GirlTaskAdapter() }

    /**
     * Observed with viewLifecycleOwner, so the observers are removed when the view is destroyed.
     */
    val loadingLive = MutableLiveData<Boolean>()
    val tasksLive = MutableLiveData<List<GirlTaskItemInfo>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.BottomSheetDialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pop_girl_task, container, false)
    }

    fun requestGirlTasks() {
        logDebug { "PopGirlTask request" }
        // Uses the value setter, so requestGirlTasks must be called on the main thread.
        loadingLive.value = true

        // lifecycleScope cancels the request if the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest { api.girlTasks() }.onSuccess {
                withContext(Dispatchers.Main) {
                    // A null response gives an empty list, which clears the rows. A failed request
                    // leaves tasksLive at its old value.
                    tasksLive.value = it?.tasks.orEmpty()
                }
            }

            // Runs after the onSuccess block whether or not it fired, so the spinner also stops
            // after a failed request.
            withContext(Dispatchers.Main) {
                loadingLive.value = false
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Any() is a new object each time, so every detach emits a distinct value.
        GirlLvActivity.refreshEvent.value = Any()
    }

    override fun onResume() {
        super.onResume()
        // Fetches again each time the sheet resumes, for example after returning from a screen
        // opened by a task, so task states are refreshed.
        requestGirlTasks()
    }

    override fun onStart() {
        super.onStart()
        // The behavior is read from the sheet container that wraps the content view, which is in
        // place by onStart.
        val behavior = (view?.parent as FrameLayout?)?.let { BottomSheetBehavior.from(it) }
        behavior?.peekHeight = peekHeight
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val close = view.findViewById<ImageView>(R.id.close)
        close.click {
            dismiss()
        }

        // setup recyclerView
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(view.context)
            // Animations are off because every update replaces the whole list.
            itemAnimator = null
            adapter = this@PopGirlTask.adapter

            val padding = 10.dp
            setPadding(padding, padding, padding, padding)
        }

        // setup refresh layout
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.primary)
            setOnRefreshListener {
                requestGirlTasks()
            }

            // Mirrors loadingLive, including the true value set at the start of each request.
            loadingLive.observe(viewLifecycleOwner) {
                isRefreshing = it
            }

            tasksLive.observe(viewLifecycleOwner) {
                adapter.replaceItems(it.orEmpty())
            }
        }

        val loadingText = view.findViewById<TextView>(R.id.loadingText)

        view.setBackgroundResource(R.drawable.z_ffffff_10_top)
        close.imageTintList = ColorStateList.valueOf("#333333".parseColor())
        loadingText.setTextColor("#333333".parseColor())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog =
            super.onCreateDialog(savedInstanceState)

        bottomSheetDialog.setCanceledOnTouchOutside(true)

        // Uses the same peekHeight as onStart, so the window height and the sheet's peek height
        // match.
        bottomSheetDialog.window?.setLayout(screenWidth, peekHeight)
        bottomSheetDialog.window?.setGravity(Gravity.BOTTOM)
        bottomSheetDialog.window?.setWindowAnimations(R.style.Dialog_BottomRising)
        bottomSheetDialog.window?.decorView?.setPadding(0, 0, 0, 0)
        return bottomSheetDialog
    }

    fun show(manager: FragmentManager?) {
        // A null manager or saved state skips showing, which avoids committing a fragment after
        // state is saved.
        if (manager?.isStateSaved == false) {
            show(manager, PopGirlTask::class.java.simpleName)
        }
    }

    // Sheet height: screen height minus a 10dp gap and the status bar
    val peekHeight: Int
        get() = screenHeight - 10.dp - statusBarHeight

    class GirlTaskAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val items = arrayListOf<GirlTaskItemInfo>()

        /**
         * Copies the given list into the adapter's own list and rebinds every row.
         */
        fun replaceItems(data: List<GirlTaskItemInfo>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return GirlTaskViewHolder(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only GirlTaskViewHolder is ever created, so this branch always matches.
            when (holder) {
                is GirlTaskViewHolder -> {
                    holder.bind(items[position])
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * By default, the row layout is inflated against parent without being attached, because
     * RecyclerView attaches it.
     */
    class GirlTaskViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.girl_task_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {

        val completedView = rootView.findViewById<TextView>(R.id.stateCompleted)
        val todoView = rootView.findViewById<TextView>(R.id.stateTodo)
        val contentView = rootView.findViewById<TextView>(R.id.content)

        /**
         * These colours do not depend on the item, so they are set once per holder.
         */
        init {
            completedView.setTextColor("#A5A5A5".parseColor())
            contentView.setTextColor("#333333".parseColor())
            itemView.setBackgroundResource(R.drawable.s_f5f5f5_10)
        }

        fun bind(item: GirlTaskItemInfo) {
            // A missionFlag of 1 shows the completed label and hides the button. Any other value,
            // such as 0, shows the button with buttonName.
            completedView.isVisible = item.missionFlag == 1
            todoView.isVisible = item.missionFlag != 1
            todoView.text = item.buttonName
            contentView.text = item.missionTitle

            // The listener is set again on each bind, so a recycled holder acts on its current
            // item.
            todoView.click {
                // Guards completed items even though their button is hidden.
                if (item.missionFlag == 1) return@click
                // A jumpOperation value with no branch does nothing.
                when (item.jumpOperation) {

                    // 完成真人验证
                    "realPerson" -> {
                        startActivity(Intent(it.context, AuthActivity::class.java))
                    }

                    // 编辑相册
                    "editAlbum" -> {
                        // These branches show dialogs and need a fragment manager. If the chain
                        // yields null, nothing is shown.
                        Lz.o(topActivity)?.supportFragmentManager?.let { fm ->
                            PopUserMedia.factory.newInstance(focusAlbum = false, selfUse = true)
                                .show(fm)
                        }
                    }

                    "bindWithdraw" -> {
                        startActivity(Intent(it.context, AuthActivity::class.java))
                    }

                    // 完善资料
                    "editInformation" -> {
                        startActivity(Intent(it.context, UserEditActivity::class.java))
                    }

                    // 完成颜值评价
                    "setBeauty" -> {
                        // Only this branch calls markGirlTaskDone, and it does so before starting
                        // the activity.
                        markGirlTaskDone(item.missionIdentify)
                        startActivity(Intent(it.context, BeautyActivity::class.java))
                    }

                    // 打招呼任务
                    "setChatUp" -> {
                        Lz.o(topActivity)?.supportFragmentManager?.let { fm ->
                            PopSayHello.newInstance(true, null).show(fm)
                        }
                    }
                }
            }
        }
    }

}
