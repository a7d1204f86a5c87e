/*
 * An activity that shows the user's heart-level summary and two task lists. Each onResume, or any
 * non-null value posted to refreshEvent, runs loadData, which fetches the base info and stores it
 * in sumInfoLiveData. The observer registered in onCreate then hands the result to bindSumInfo,
 * which fills the header texts and feeds both TaskAdapter instances. Text colors and backgrounds
 * are picked once in onCreate from ThemeManager, so views keep those colors for the life of the
 * activity.
 */
package melnovio.tenacity.tas.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.GirlLvSumInfo
import melnovio.tenacity.tas.model.LvTaskInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.dpToPx
import core.getColor
import core.loadImage
import core.logDebug
import core.setOnSingleClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AtvGirlLv : SuperActivity() {

    companion object {
        /**
         * Shared by every instance. An observing activity treats any non-null value as a reload
         * request and then writes null back. LiveData replays its latest value to new observers,
         * so the reset stops a later observer from reloading again. The null write also notifies
         * observers, but the null check ignores it.
         */
        val refreshEvent = MutableLiveData<Any?>()
    }

    /**
     * Set true when a request starts and false once it ends; this file only writes it and never
     * observes it.
     */
    val loadingState = MutableLiveData<Boolean>()
    /**
     * Observed in onCreate, so each assigned value is bound through bindSumInfo on the main
     * thread.
     */
    val sumInfoLiveData = MutableLiveData<GirlLvSumInfo>()

    private val topLayout: TitleLayout by lazy {
        findViewById(R.id.topLayout)
    }

    private val lvImage: ImageView by lazy {
        findViewById(R.id.lvImage)
    }

    private val lvTip: TextView by lazy {
        findViewById(R.id.lvTip)
    }

    private val baseLayout: View by lazy {
        findViewById(R.id.baseLayout)
    }
    private val todayValue: TextView by lazy {
        findViewById(R.id.todayValue)
    }
    private val todaySayHelloLeft: TextView by lazy {
        findViewById(R.id.todaySayHelloLeft)
    }
    private val taskListLayout: RecyclerView by lazy {
        findViewById(R.id.taskListLayout)
    }
    private val taskLayout: View by lazy {
        findViewById(R.id.taskLayout)
    }

    private val lvUpText: TextView by lazy {
        findViewById(R.id.lvUpText)
    }

    /**
     * The task list and the say-hello list use separate instances of the same adapter class, so
     * each keeps its own item list.
     */
    private val taskAdapter by lazy {
        TaskAdapter()
    }

    private val sayHelloListLayout: RecyclerView by lazy {
        findViewById(R.id.sayHelloListLayout)
    }

    private val sayHelloLayout: View by lazy {
        findViewById(R.id.sayHelloLayout)
    }
    private val sayHelloText: TextView by lazy {
        findViewById(R.id.sayHelloText)
    }
    private val sayHelloAdapter by lazy {
        TaskAdapter()
    }

    private val lvRemarkText: TextView by lazy {
        findViewById(R.id.lvRemarkText)
    }

    private val lvRemarkLayout: View by lazy {
        findViewById(R.id.lvRemarkLayout)
    }

    private val lvRemarkDesc: TextView by lazy {
        findViewById(R.id.lvRemarkDesc)
    }

    private val girlTask: View by lazy {
        findViewById(R.id.girlTask)
    }

    private val content: View by lazy {
        findViewById(R.id.content)
    }


    /**
     * A null summary returns early, leaving whatever is already shown. content becomes visible
     * only after the first non-null summary. For example, todayExp 30 and expLimit 100 give the
     * label "今日心动值 30/100". The second label is built from useChatUp and chatUpLimit in the same
     * way.
     */
    fun bindSumInfo(sumInfo: GirlLvSumInfo?) {
        if (sumInfo == null) return;
        content.visibility = View.VISIBLE
        lvImage.loadImage(sumInfo.levelIcon, 120.dpToPx, 110.dpToPx)

        val exp = sumInfo.todayExp
        val limit = sumInfo.expLimit


        todayValue.text = "今日心动值 $exp/$limit"
        val useChatUp = sumInfo.useChatUp
        val chatUpLimit = sumInfo.chatUpLimit

        todaySayHelloLeft.text = "剩余打招呼 $useChatUp/$chatUpLimit"

        lvTip.text = sumInfo.levelUpRemark
        taskAdapter.setTasks(sumInfo.taskList)
        sayHelloAdapter.setTasks(sumInfo.addChatUpTaskList)

        lvRemarkDesc.text = sumInfo.levelRemark

        // Shown only when loadSelfInfo returns a value and its flag equals exactly 1. A null
        // result or any other flag value hides the view.
        girlTask.isVisible = loadSelfInfo()?.showHeartLevelNewMission == 1

    }

    fun loadData() {
        logDebug {
            "AtvGirlLv request"
        }
        // Running in lifecycleScope cancels the request when the activity is destroyed. After
        // processRequest returns, loadingState is set false whether or not the success block ran.
        lifecycleScope.launch(Dispatchers.Main) {
            loadingState.value = true
            val response = processRequest {
                api.heartLevelBaseInfo()
            }

            // The success block receives the summary and publishes it, which triggers bindSumInfo
            // through the observer.
            response.onSuccess {
                withContext(Dispatchers.Main) {
                    loadingState.value = false
                    sumInfoLiveData.value = it
                }
            }
            withContext(Dispatchers.Main) {
                loadingState.value = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "心动等级页面"
        setContentView(R.layout.atv_girl_lv)
        topLayout.loadingText.text = "心动等级"

        // With no item animator, the full notifyDataSetChanged refresh in setTasks rebinds rows
        // without change animations.
        taskListLayout.itemAnimator = null
        taskListLayout.layoutManager = LinearLayoutManager(this)
        taskListLayout.adapter = taskAdapter

        sayHelloListLayout.itemAnimator = null
        sayHelloListLayout.layoutManager = LinearLayoutManager(this)
        sayHelloListLayout.adapter = sayHelloAdapter

        // Hidden until bindSumInfo checks the flag, so it does not flash visible before the data
        // arrives.
        girlTask.isGone = true

        girlTask.setOnSingleClickListener {
            PopGirlTask().showSafely(supportFragmentManager)
        }

        sumInfoLiveData.observe(this) {
            bindSumInfo(it)
        }

        refreshEvent.observe(this) {
            if (it != null) {
                loadData()
                refreshEvent.value = null
            }
        }

        // The theme is read only here, so a theme change while the activity stays alive is not
        // reapplied.
        val isLight = ThemeManager.isThemeSwitchable()

        lvTip.setTextColor(if (isLight) getColor("#101418") else getColor("#E9E9E9"))
        todayValue.setTextColor(if (isLight) getColor("#101418") else getColor("#E9E9E9"))
        todaySayHelloLeft.setTextColor(if (isLight) getColor("#101418") else getColor("#E9E9E9"))
        baseLayout.setBackgroundResource(if (isLight) R.drawable.z_f5f5f5_10 else R.drawable.z_333333_10)
        taskLayout.setBackgroundResource(if (isLight) R.drawable.z_f5f5f5_10 else R.drawable.z_333333_10)
        sayHelloLayout.setBackgroundResource(if (isLight) R.drawable.z_f5f5f5_10 else R.drawable.z_333333_10)
        lvRemarkText.setTextColor(if (isLight) getColor("#101418") else getColor("#E9E9E9"))
        // The condition is negated, but it maps to the same backgrounds as the lines above.
        lvRemarkLayout.setBackgroundResource(if (!isLight) R.drawable.z_333333_10 else R.drawable.z_f5f5f5_10)
        lvUpText.setTextColor(if (isLight) getColor("#101418") else getColor("#E9E9E9"))
        sayHelloText.setTextColor(if (isLight) getColor("#101418") else getColor("#E9E9E9"))
        lvRemarkDesc.setTextColor(if (isLight) getColor("#101418") else getColor("#E9E9E9"))
    }

    /**
     * Runs on every return to the foreground, including right after onCreate, so the data reloads
     * each time.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    class TaskAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        val tasks = mutableListOf<LvTaskInfo>()
        /**
         * A null or empty list is ignored, so the previous rows stay on screen. For example, after
         * [a, b] an empty list still shows a and b. Any other list replaces the contents and
         * refreshes everything.
         */
        fun setTasks(tasks: List<LvTaskInfo>?) {
            if (tasks == null || tasks.isEmpty()) return;
            this.tasks.clear()
            this.tasks.addAll(tasks)
            notifyDataSetChanged()
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only ever creates TaskViewHolder, so this check always passes.
            if (holder is TaskViewHolder) {
                holder.bind(tasks[position])
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            return TaskViewHolder(parent)
        }


        override fun getItemCount(): Int {
            return tasks.size
        }


    }

    /**
     * The default argument inflates the row layout without attaching it, leaving attachment to the
     * RecyclerView.
     */
    class TaskViewHolder(
        parent: ViewGroup,
        view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.girl_lv_item_view_holder, parent, false),
    ) : RecyclerView.ViewHolder(view) {

        private val taskTitle: TextView by lazy {
            itemView.findViewById(R.id.taskTitle)
        }

        private val taskProgress: TextView by lazy {
            itemView.findViewById(R.id.taskProgress)
        }
        private val taskContent: TextView by lazy {
            itemView.findViewById(R.id.taskContent)
        }

        /**
         * Colors are fixed when the holder is created, so recycled holders keep them across binds.
         */
        init {
            val isLight = ThemeManager.isThemeSwitchable()
            taskTitle.setTextColor(getColor(if (isLight) "#101418" else "#E9E9E9"))
            taskProgress.setTextColor(if (isLight) getColor("#566470") else getColor("#797979"))
            taskContent.setTextColor(if (isLight) getColor("#566470") else getColor("#797979"))
        }

        fun bind(task: LvTaskInfo) {
            taskTitle.text = task.taskTitle
            taskProgress.text = task.taskProgress
            // taskContent shows the award text, not a description.
            taskContent.text = task.taskAward
        }

    }


}
