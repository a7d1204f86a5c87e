package melnovio.tenacity.tas.content.invite

import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onFinally
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AtvInviteSummaries {
    private suspend fun requestExportExcel(data: String, email: String) {
        processRequest { api.exportInviterReward(data, email) }
            .onSuccess(::onRequestExcelSuccess)
            .onFailure { onRequestExcelFailure() }
            .onFinally { r ->
                withContext(Dispatchers.Main) {
                    // Runs on the main thread because the tip is UI. A null or empty message shows
                    // no tip.
                    val message = r.message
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
            // After a successful claim the summary is refreshed, then the loading flag is cleared.
            requestSummary()
            accessTakeRewardLoading.setLoading(false)
        }
    }

    /**
     * The failure path must also clear the loading flag, or the take-reward loading would stay on.
     */
    private suspend fun onRequestTakeTodayRewardFailure() {
        withContext(Dispatchers.Main) {
            accessTakeRewardLoading.setLoading(false)
        }
    }
}
