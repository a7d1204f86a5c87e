/*
 * Lists the user's heart-level missions in a bottom sheet and routes each unfinished mission's
 * button to the screen or popup that completes it. PopGirlTask loads the list on a background
 * coroutine into two LiveData fields, loading and tasks, which the view observes to drive the
 * pull-to-refresh spinner and GirlTaskAdapter. Each GirlTaskViewHolder shows either a completed
 * label or an action button chosen by missionFlag, and maps jumpOperation to an action.
 * markGirlTaskCompleted is a standalone fire-and-forget call that reports one mission as done; the
 * "setBeauty" action uses it before opening its screen. Destroying the sheet pushes a refresh
 * event to AtvGirlLv.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import core.getIoScope
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import melnovio.tenacity.tas.content.user.AtvUserEdit
import melnovio.tenacity.tas.content.user.PopUserMedia
import melnovio.tenacity.tas.model.GirlTaskItemInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.util.ThemeManager
import androidx.lifecycle.MutableLiveData
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.getActivityStack
import core.getColor
import core.getScreenHeight
import core.getScreenWidth
import core.getStatusBarHeightOrZero
import core.setOnSingleClickListener
import core.startActivityFromTop
import kotlinx.coroutines.withContext

/**
 * 完成任务的通知
 * */
fun markGirlTaskCompleted(id: String?) {
    logDebug { "markGirlTaskCompleted $id" }

    // Null or empty ids send nothing.
    if (id.isNullOrEmpty()) {
        return
    }

    // The result of processRequest is not inspected, so callers learn nothing of success or
    // failure.
    getIoScope().launch(Dispatchers.IO) {
        processRequest {
            api.missionDoneNotice(id)
        }
    }
}

class PopGirlTask : BottomSheetDialogFragment() {
    private val adapter by lazy { GirlTaskAdapter() }
    /**
     * Drives swipeRefreshLayout.isRefreshing, so a pull and a resume-triggered load show the same
     * spinner.
     */
    private val loading = MutableLiveData<Boolean>()
    /**
     * Last loaded list; a null response or null tasks becomes an empty list.
     */
    private val tasks = MutableLiveData<List<GirlTaskItemInfo>>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pop_girl_task, container, false)
    }

    private fun requestTasks() {
        logDebug { "PopGirlTask request" }
        // LiveData.setValue must run on the main thread, so both later updates switch back with
        // withContext(Dispatchers.Main); on failure tasks keeps its previous list but loading is
        // still cleared.
        loading.setValue(true)
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest {
                api.heartLevelMissionList()
            }.onSuccess({
                withContext(Dispatchers.Main) {
                    tasks.setValue(it?.tasks ?: emptyList())
                }
            })
            withContext(Dispatchers.Main) {
                loading.setValue(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A fresh Any() each time, so every destruction posts a new value to
        // AtvGirlLv.refreshEvent.
        AtvGirlLv.refreshEvent.setValue(Any())
    }

    override fun onResume() {
        super.onResume()
        // Tasks are requested again on every onResume call, not only when the view is first created.
        requestTasks()
    }

    override fun onStart() {
        super.onStart()
        // A peek height equal to the window height makes the collapsed sheet its full size;
        // skipped while there is no view.
        val parent = view?.parent as FrameLayout?
        val behavior = parent?.let { BottomSheetBehavior.from(it) }
        behavior?.setPeekHeight(dialogHeight)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val close = view.findViewById<ImageView>(R.id.close)
        close.setOnSingleClickListener {
            // Uses the state-loss variant so closing still works after the host's state is saved.
            dismissAllowingStateLoss()
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        // No item animator: setItems replaces the whole list with notifyDataSetChanged, so rows
        // are redrawn without change animations.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        val basePadding = 10.dpToPx
        recyclerView.setPadding(basePadding, basePadding, basePadding, basePadding)

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        swipeRefreshLayout.setOnRefreshListener { requestTasks() }

        loading.observe(viewLifecycleOwner) { isLoading ->
            swipeRefreshLayout.isRefreshing = isLoading
        }
        tasks.observe(viewLifecycleOwner) { taskList ->
            adapter.setItems(taskList ?: emptyList())
        }

        val loadingText = view.findViewById<TextView>(R.id.loadingText)
        // Read once per view creation; the background, close tint and label color all follow the
        // same branch.
        val ref = ThemeManager.isThemeSwitchable()
        view.setBackgroundResource(if (ref) R.drawable.z_ffffff_10_top else R.drawable.z_151515_10_top)
        close.imageTintList = ColorStateList.valueOf(getColor(if (ref) "#101418" else "#E9E9E9"))
        loadingText.setTextColor(
            getColor(
                if (ref) "#101418" else "#E9E9E9"
            )
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            window?.setLayout(getScreenWidth(), dialogHeight)
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.Dialog_BottomRising)
            window?.decorView?.setPadding(0, 0, 0, 0)
        }
    }

    // Screen height minus a top margin and the status bar
    private val dialogHeight: Int
        get() = getScreenHeight() - 10.dpToPx - getStatusBarHeightOrZero()

    /**
     * Tagged with the class's simple name.
     */
    fun showSafely(fragmentManager: FragmentManager?) {
        // A null manager shows nothing. The dialog is also shown only when isStateSaved() returns false.
        if (fragmentManager?.isStateSaved == false) {
            show(fragmentManager, PopGirlTask::class.java.simpleName)
        }
    }

    class GirlTaskAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = mutableListOf<GirlTaskItemInfo>()

        /**
         * Copies into the adapter's own list and rebinds every row; an empty list clears the view.
         */
        fun setItems(data: List<GirlTaskItemInfo>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Only one row type exists, so viewType is not consulted.
            return GirlTaskViewHolder(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The type check is always met by holders from onCreateViewHolder.
            if (holder is GirlTaskViewHolder) {
                holder.bind(items[position])
            }
        }

        override fun getItemCount(): Int = items.size
    }

    /**
     * The default rootView inflates the row into parent without attaching it, as RecyclerView
     * requires.
     */
    class GirlTaskViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.girl_task_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {
        private val stateCompleted: TextView = itemView.findViewById(R.id.stateCompleted)
        private val stateTodo: TextView = itemView.findViewById(R.id.stateTodo)
        private val contentText: TextView = itemView.findViewById(R.id.content)

        init {
            // Theme colors are set once per holder, not per bind, so holders that already exist
            // keep their colors until recreated.
            val ref = ThemeManager.isThemeSwitchable()
            stateCompleted.setTextColor(getColor(if (ref) "#566470" else "#797979"))
            contentText.setTextColor(getColor(if (ref) "#101418" else "#E9E9E9"))
            itemView.setBackgroundResource(if (ref) R.drawable.s_f5f5f5_10 else R.drawable.z_1b1c1e_10)
        }

        fun bind(item: GirlTaskItemInfo) {
            // missionFlag 1 means done and shows only the completed label; any other value,
            // including 0, shows stateTodo with buttonName.
            stateCompleted.isVisible = item.missionFlag == 1
            stateTodo.isVisible = item.missionFlag != 1
            stateTodo.text = item.buttonName
            contentText.text = item.missionTitle
            // The listener is replaced on each bind, so a recycled holder acts on its current
            // item.
            stateTodo.setOnSingleClickListener {
                val context = it.context
                val taskItem = item
                // Done missions ignore clicks; a null jumpOperation or an unlisted value does
                // nothing.
                if (taskItem.missionFlag == 1) return@setOnSingleClickListener
                taskItem.jumpOperation?.let { operation ->
                    when (operation) {
                        "realPerson" -> {
                            // realPerson and bindWithdraw both open AtvAuth.
                            startActivityFromTop(Intent(context, AtvAuth::class.java))
                        }

                        "editAlbum" -> {
                            // Uses the last activity on the stack. If the stack is empty or supportFragmentManager
                            // gives null, nothing is shown.
                            getActivityStack().lastOrNull()?.supportFragmentManager
                                ?.let { PopUserMedia.newInstance(false, true).show(it) }
                        }

                        "bindWithdraw" -> {
                            startActivityFromTop(Intent(context, AtvAuth::class.java))
                        }

                        "editInformation" -> {
                            startActivityFromTop(Intent(context, AtvUserEdit::class.java))
                        }

                        "setBeauty" -> {
                            // Only this branch reports completion itself, before opening
                            // AtvBeauty; a null or empty missionIdentify sends nothing.
                            markGirlTaskCompleted(taskItem.missionIdentify)
                            startActivityFromTop(Intent(context, AtvBeauty::class.java))
                        }

                        "setChatUp" -> {
                            // Like editAlbum, shows the popup on the last activity in the stack,
                            // or nothing if there is none.
                            getActivityStack().lastOrNull()?.supportFragmentManager
                                ?.let { PopSayHello.newInstance(true, null).show(it) }
                        }
                    }
                }
            }
        }
    }
}
