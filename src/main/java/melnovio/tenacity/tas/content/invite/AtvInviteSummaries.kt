/*
 * Shows the user's invitation summary and own invite code, and lets them take a pending reward,
 * bind an entered code, or have a monthly report sent to an email address. Each network call runs
 * in lifecycleScope on Dispatchers.IO through processRequest, and the handlers switch to
 * Dispatchers.Main before writing LiveData. The observers registered in onCreate turn that
 * LiveData into view updates. Each action has its own loading LiveData, which disables its button
 * while its request is in flight. Text typed into a popup comes back through PopText.resultsFlow,
 * keyed by the tag passed to PopText.newInstance.
 */
package melnovio.tenacity.tas.content.invite

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.InviteCodeInfo
import melnovio.tenacity.tas.model.SelfInviteSummaryInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import kotlin.jvm.internal.Ref
import melnovio.tenacity.tas.model.onFinally
import core.showTip
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.loadImageSimple
import kotlinx.coroutines.launch
import melnovio.tenacity.tas.content.PopText
import melnovio.tenacity.tas.content.TitleLayout
import melnovio.tenacity.tas.model.SelfInviteCodeInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AtvInviteSummaries : SuperActivity() {
    val topLayout: TitleLayout by lazy { findViewById(R.id.topLayout) }
    val scrollView: View by lazy { findViewById(R.id.scrollView) }
    val myInviteCodeImage: ImageView by lazy { findViewById(R.id.myInviteCodeImage) }
    val myInviteCode: TextView by lazy { findViewById(R.id.myInviteCode) }
    private val invitationUserCount: TextView by lazy { findViewById(R.id.invitationUserCount) }
    private val totalProfit: TextView by lazy { findViewById(R.id.totalProfit) }
    private val todayProfit: TextView by lazy { findViewById(R.id.todayProfit) }
    private val takeReward: TextView by lazy { findViewById(R.id.takeReward) }
    private val copyInviteInfo: TextView by lazy { findViewById(R.id.copyInviteInfo) }
    private val bindSuperBtn: TextView by lazy { findViewById(R.id.bindSuperBtn) }
    private val exportExcel: TextView by lazy { findViewById(R.id.exportExcel) }

    /**
     * Each loading flag is set true on the main thread before its request starts. It is set false
     * again only inside withContext(Dispatchers.Main), because setValue must run on the main
     * thread.
     */
    val loadingData = MutableLiveData<Boolean>()
    val bindLoading = MutableLiveData<Boolean>()
    val takeRewardLoading = MutableLiveData<Boolean>()
    val exportLoading = MutableLiveData<Boolean>()
    val inviteCodeData = MutableLiveData<SelfInviteCodeInfo>()
    val summaryData = MutableLiveData<SelfInviteSummaryInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atv_invite_summaries)
        topLayout.loadingText.text = "邀请好友"

        // enterLoading stays visible while loadingData is true, which covers both requests started
        // by requestSummary.
        loadingData.observe(this) { topLayout.enterLoading.isVisible = it }
        bindLoading.observe(this) { bindSuperBtn.isEnabled = !it }
        takeRewardLoading.observe(this) { takeReward.isEnabled = !it }
        exportLoading.observe(this) { exportExcel.isEnabled = !it }
        summaryData.observe(this) { info ->
            invitationUserCount.text = "已邀请人数：${info.invitationUserCount ?: "0"}"
            totalProfit.text = "累计收益：${info.totalProfit ?: "0"}"
            todayProfit.text = "今日收益：${info.todayProfit ?: "0"}"
            // receiveStatus 0 means a reward is waiting to be taken
            takeReward.isVisible = info.receiveStatus == 0
        }
        inviteCodeData.observe(this) { info ->
            myInviteCode.text = info.invitationCode
            // The code is stored in the tag as well as shown as text, so other code can read it
            // from the view.
            myInviteCode.tag = info.invitationCode
            myInviteCodeImage.loadImageSimple(info.qrCodeUrl)
            // The listener is replaced each time invite-code data arrives, so copying always uses
            // the most recent info rather than the first one loaded.
            copyInviteInfo.setOnClickListener { CopyInviteInfoAction(info, this).invoke(it) }
        }
        myInviteCodeImage.setOnLongClickListener {
            SaveQrCodeAction(this).invoke(it)
            // Returning true consumes the long press, so it does not also act as a click.
            true
        }
        takeReward.setOnClickListener {
            // The flag is set before launching, so the observer disables the button at once and a
            // second tap cannot start a duplicate request.
            takeRewardLoading.value = true
            lifecycleScope.launch(Dispatchers.IO) { requestTakeTodayReward() }
        }
        bindSuperBtn.setOnClickListener {
            PopText.newInstance("inviteCode", "输入邀请码").show(supportFragmentManager)
        }
        exportExcel.setOnClickListener {
            PopText.newInstance("exportEmail", "输入接收报表的邮箱").show(supportFragmentManager)
        }
        PopText.resultsFlow.observe(this) { result ->
            result ?: return@observe
            // The first element is the tag given to PopText.newInstance and the second is the
            // entered text. Unknown tags are ignored but are still cleared below.
            when (result.first) {
                "inviteCode" -> {
                    bindLoading.value = true
                    lifecycleScope.launch(Dispatchers.IO) { requestBindSuperCheck(result.second) }
                }
                "exportEmail" -> {
                    exportLoading.value = true
                    // The month is read from the device clock when the answer arrives and is
                    // formatted as a four-digit year, a dash and a two-digit month.
                    val month = SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Date())
                    lifecycleScope.launch(Dispatchers.IO) { requestExportExcel(month, result.second) }
                }
            }
            // The value is reset after handling because LiveData replays its last value to new
            // observers. Without the reset, a recreated activity would run the same bind or export
            // again.
            PopText.resultsFlow.value = null
        }
        requestSummary()
    }

    /**
     * Loads the summary and the invite code side by side; the loading state clears once both have
     * answered.
     */
    fun requestSummary() {
        loadingData.value = true
        // Both flags start false and are shared by the two coroutines. onRequestResult writes them
        // only on Main, so its read of both flags sees a consistent pair.
        val loadingA = Ref.BooleanRef()
        val loadingB = Ref.BooleanRef()
        lifecycleScope.launch(Dispatchers.IO) {
            // A successful call that returns a null payload is skipped, so no handler runs for it.
            processRequest { fetchInviteSummary() }
                .onSuccess { info -> info?.let { onInviteSummaryLoaded(it, this@AtvInviteSummaries, loadingA, loadingB) } }
                .onFailure { onRequestResult(it, loadingA, loadingB) }
        }
        lifecycleScope.launch(Dispatchers.IO) {
            processRequest { fetchInviteCode() }
                .onSuccess { info -> info?.let { onInviteCodeLoaded(it, this@AtvInviteSummaries, loadingA, loadingB) } }
                .onFailure { onInviteCodeResult(it, this@AtvInviteSummaries, loadingA, loadingB) }
        }
    }

    fun triggerBindSuper(inviteCode: String) {
        bindLoading.value = true
        lifecycleScope.launch(Dispatchers.IO) {
            requestBindSuper(inviteCode)
            // refreshAccount runs on Main after requestBindSuper has returned, whether the bind
            // succeeded or failed.
            onRequestFinished()
        }
    }

    private suspend fun onRequestExcelSuccess(result: Any?) {
        withContext(Dispatchers.Main) { exportLoadingOff() }
    }

    private fun onRequestExcelFailureUi() {
        exportLoading.value = false
    }

    private suspend fun onRequestResult(
        result: ApiResult<SelfInviteSummaryInfo>,
        loadingA: Ref.BooleanRef,
        loadingB: Ref.BooleanRef
    ) {
        withContext(Dispatchers.Main) {
            // For example, with loadingA still false, the value is !false || !true = true. Once
            // loadingA is also true, it becomes !true || !true = false.
            loadingB.element = true
            // Stays loading until both requests have finished
            loadingData.setValue(!loadingA.element || !loadingB.element)
        }
    }

    private suspend fun onRequestFinished() {
        withContext(Dispatchers.Main) { refreshAccount() }
    }

    private suspend fun bindInviteCodeRequest(inviteCode: String): ApiResult<Any> {
        return api.bindInviteCode(inviteCode)
    }

    internal suspend fun bindSuperCheckRequest(inviteCode: String): ApiResult<InviteCodeInfo> {
        return api.checkBindInviteCode(inviteCode)
    }

    private suspend fun onBindSuccessUpdate() {
        withContext(Dispatchers.Main) {
            bindLoading.setValue(false)
            // Reloading the summary shows the effect of the bind, and requestSummary sets
            // loadingData on its own.
            requestSummary()
        }
    }

    private suspend fun onBindFailureUpdate() {
        withContext(Dispatchers.Main) {
            bindLoading.setValue(false)
        }
    }

    private suspend fun requestBindSuper(inviteCode: String) {
        processRequest { bindInviteCodeRequest(inviteCode) }
            .onSuccess {
                onBindSuccessUpdate()
            }
            .onFailure {
                onBindFailureUpdate()
            }
    }

    private suspend fun requestExportExcel(data: String, email: String) {
        // On success the handler turns the export flag off on Main, and on failure
        // onRequestExcelFailure clears it.
        processRequest { api.exportInviterReward(data, email) }
            .onSuccess(::onRequestExcelSuccess)
            .onFailure { onRequestExcelFailure() }
            .onFinally { r ->
                withContext(Dispatchers.Main) {
                    val message = r.message
                    // A tip appears only when the result carries a non-null, non-empty message. It
                    // is shown on Main because it touches the UI.
                    if (message?.isNotEmpty() == true) {
                        showTip(message)
                    }
                }
            }
    }

    private suspend fun onRequestExcelFailure() {
        withContext(Dispatchers.Main) {
            onRequestExcelFailureUi()
        }
    }

    private suspend fun requestTakeTodayReward() {
        processRequest { api.receiveInvitation() }
            .onSuccess { onRequestTakeTodayRewardSuccess() }
            .onFailure { onRequestTakeTodayRewardFailure() }
    }

    private suspend fun onRequestTakeTodayRewardSuccess() {
        withContext(Dispatchers.Main) {
            // The summary reload starts before the button is re-enabled, and both happen in the
            // same main-thread block.
            requestSummary()
            takeRewardLoading.setValue(false)
        }
    }

    private suspend fun onRequestTakeTodayRewardFailure() {
        withContext(Dispatchers.Main) {
            // On failure only the button is re-enabled, and the summary is not reloaded.
            takeRewardLoading.setValue(false)
        }
    }
}
