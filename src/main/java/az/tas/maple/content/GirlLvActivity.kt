/*
 * Shows a heart-level summary screen. onResume calls request, which wraps api.getGirlLvSumInfo in
 * processRequest and, on success, hands the result to sumInfoData. The callback registered on
 * sumInfoData in onCreate passes each value to bindSumInfo. bindSumInfo fills the header texts and
 * the two task lists, and sets the visibility of content and girlTask. refreshEvent lives in the
 * companion object, so every instance shares it. Both lists reuse TaskAdapter and TaskViewHolder,
 * with one row per task.
 */
package az.tas.maple.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.api
import az.tas.maple.getSelfInfo
import az.tas.maple.hc.g1
import az.tas.maple.hc.h
import az.tas.maple.hc.mM
import az.tas.maple.model.GirlLvSumInfo
import az.tas.maple.model.LvTaskInfo
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.D8
import az.tas.maple.z.hx
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.dp
import core.loadImage
import core.log
import core.onClick
import core.parseColor

class GirlLvActivity : SuperActivity() {
    private val loadingState = hx<Boolean>()
    private val lvImage by lazy { findViewById<ImageView>(R.id.lvImage) }
    private val lvTip by lazy { findViewById<TextView>(R.id.lvTip) }
    private val baseLayout by lazy { findViewById<View>(R.id.baseLayout) }
    private val todayValue by lazy { findViewById<TextView>(R.id.todayValue) }
    private val todaySayHelloLeft by lazy { findViewById<TextView>(R.id.todaySayHelloLeft) }
    private val taskListLayout by lazy { findViewById<RecyclerView>(R.id.taskListLayout) }
    private val taskLayout by lazy { findViewById<View>(R.id.taskLayout) }
    private val lvUpText by lazy { findViewById<TextView>(R.id.lvUpText) }
    private val taskAdapter by lazy { TaskAdapter() }

    private val sayHelloListLayout by lazy { findViewById<RecyclerView>(R.id.sayHelloListLayout) }
    private val sayHelloLayout by lazy { findViewById<View>(R.id.sayHelloLayout) }
    private val sayHelloText by lazy { findViewById<TextView>(R.id.sayHelloText) }
    private val sayHelloAdapter by lazy { TaskAdapter() }

    private val lvRemarkText by lazy { findViewById<TextView>(R.id.lvRemarkText) }
    private val lvRemarkLayout by lazy { findViewById<View>(R.id.lvRemarkLayout) }
    private val lvRemarkDesc by lazy { findViewById<TextView>(R.id.lvRemarkDesc) }
    private val girlTask by lazy { findViewById<View>(R.id.girlTask) }
    private val content by lazy { findViewById<View>(R.id.content) }
    private val sumInfoData = hx<GirlLvSumInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "心动等级页面"
        setContentView(R.layout.girl_lv_activity)
        // Change animations are turned off because setTasks redraws the whole list through
        // notifyDataSetChanged.
        taskListLayout.itemAnimator = null
        taskListLayout.layoutManager = LinearLayoutManager(this)
        taskListLayout.adapter = taskAdapter
        sayHelloListLayout.itemAnimator = null
        sayHelloListLayout.layoutManager = LinearLayoutManager(this)
        sayHelloListLayout.adapter = sayHelloAdapter
        // Stays hidden until bindSumInfo checks showHeartLevelNewMission on the current user's
        // info.
        girlTask.visibility = View.GONE
        girlTask.onClick {
            PopGirlTask().show(supportFragmentManager)
        }
        sumInfoData.B9(this) { bindSumInfo(it) }
        // The callback acts only on a non-null value, and after starting a request it hands null
        // back to refreshEvent.
        refreshEvent.B9(this) {
            if (it != null) {
                request()
                refreshEvent.jK(null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This also gives the first load, since onResume follows onCreate, and it runs again each
        // time the screen returns to the foreground.
        request()
    }

    private fun bindSumInfo(sumInfo: GirlLvSumInfo?) {
        // A null summary leaves every view as it was; content is made visible only below, after a
        // non-null summary.
        if (sumInfo == null) return
        content.visibility = View.VISIBLE
        lvImage.loadImage(
            sumInfo.levelIcon,
            dp(120),
            dp(110)
        )
        val todayExp = sumInfo.todayExp
        val expLimit = sumInfo.expLimit
        // With todayExp 30 and expLimit 100 the label ends in 30/100; the greetings label puts
        // useChatUp over chatUpLimit the same way.
        todayValue.text = "今日心动值 $todayExp/$expLimit"
        val useChatUp = sumInfo.useChatUp
        val chatUpLimit = sumInfo.chatUpLimit
        todaySayHelloLeft.text = "剩余打招呼 $useChatUp/$chatUpLimit"
        lvTip.text = sumInfo.levelUpRemark
        // If taskList comes back empty after a non-empty one, the earlier tasks remain on screen.
        taskAdapter.setTasks(sumInfo.taskList)
        sayHelloAdapter.setTasks(sumInfo.addChatUpTaskList)
        lvRemarkDesc.text = sumInfo.levelRemark
        // A null getSelfInfo result, or any value other than 1, hides girlTask.
        girlTask.visibility = if (getSelfInfo()?.showHeartLevelNewMission == 1) View.VISIBLE else View.GONE
    }

    private fun request() {
        log { "AtvGirlLv request" }
        D8.q9(this).g1(h.mM()) {
            loadingState.jK(true)
            // processRequest wraps the API call; the onSuccess block receives the result as it and
            // passes it on to sumInfoData.
            processRequest {
                api.getGirlLvSumInfo()
            }.onSuccess {
                mM(h.mM()) {
                    loadingState.jK(false)
                    sumInfoData.jK(it)
                }
            }
            mM(h.mM()) {
                loadingState.jK(false)
            }
        }
    }

    companion object {
        val refreshEvent = hx<Any>()
    }

    /**
     * Serves both the task list and the greeting-task list, and each instance keeps its own copy
     * of the rows in tasks.
     */
    class TaskAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val tasks = ArrayList<LvTaskInfo>()

        // A null or empty list keeps the items already shown
        fun setTasks(list: List<LvTaskInfo>?) {
            if (list.isNullOrEmpty()) return
            tasks.clear()
            tasks.addAll(list)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The check always passes, because onCreateViewHolder only builds TaskViewHolder.
            if (holder is TaskViewHolder) {
                holder.bind(tasks[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return TaskViewHolder(parent)
        }

        override fun getItemCount(): Int = tasks.size
    }

    /**
     * The default rootView inflates one row with attachToRoot false, so RecyclerView attaches the
     * view itself.
     */
    class TaskViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.girl_lv_item_view_holder, parent, false)
    ) : RecyclerView.ViewHolder(rootView) {
        private val taskTitle by lazy { rootView.findViewById<TextView>(R.id.taskTitle) }
        private val taskProgress by lazy { rootView.findViewById<TextView>(R.id.taskProgress) }
        private val taskContent by lazy { rootView.findViewById<TextView>(R.id.taskContent) }

        /**
         * Touching the lazy views here resolves them once per holder, at creation, and fixes their
         * colors before any bind.
         */
        init {
            taskTitle.setTextColor(parseColor("#333333"))
            taskProgress.setTextColor(parseColor("#A5A5A5"))
            taskContent.setTextColor(parseColor("#A5A5A5"))
        }

        fun bind(data: LvTaskInfo) {
            taskTitle.text = data.taskTitle
            taskProgress.text = data.taskProgress
            // taskContent shows the task's award text, taken from taskAward.
            taskContent.text = data.taskAward
        }
    }
}
