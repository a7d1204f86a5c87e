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

class AtvInviteSummaries {
    /**
     * Records that this request has finished; the result value itself is not read here.
     */
    private suspend fun onRequestResult(
        result: ApiResult<SelfInviteSummaryInfo>,
        loadingA: Ref.BooleanRef,
        loadingB: Ref.BooleanRef
    ) {
        // The loading flags and the loading state are only changed on the main thread.
        withContext(Dispatchers.Main) {
            loadingB.element = true
            // Stays loading until both requests have finished
            accessLoadingData(this@AtvInviteSummaries).setLoading(!loadingA.element || !loadingB.element)
        }
    }

    private suspend fun onRequestFinished() {
        refreshAccount()
    }

    private suspend fun bindInviteCodeRequest(inviteCode: String): ApiResult<Any> {
        return api.bindInviteCode(inviteCode)
    }

    private suspend fun bindSuperCheckRequest(inviteCode: String): ApiResult<InviteCodeInfo> {
        return api.checkBindInviteCode(inviteCode)
    }

    private suspend fun onBindSuccessUpdate() {
        withContext(Dispatchers.Main) {
            // The bind loading state is cleared before the summary request starts.
            accessBindLoading(this@AtvInviteSummaries).setLoading(false)
            triggerRequestSummary(this@AtvInviteSummaries)
        }
    }

    private suspend fun onBindFailureUpdate() {
        withContext(Dispatchers.Main) {
            accessBindLoading(this@AtvInviteSummaries).setLoading(false)
        }
    }

    /**
     * Either outcome clears the bind loading state. Only a successful bind requests the summary
     * again.
     */
    private suspend fun requestBindSuper(inviteCode: String) {
        processRequest { bindInviteCodeRequest(inviteCode) }
            .onSuccess {
                onBindSuccessUpdate()
            }
            .onFailure {
                onBindFailureUpdate()
            }
    }
}
