package az.tas.maple.content.invite

import az.tas.maple.getApi
import az.tas.maple.model.processRequest
import az.tas.maple.model.onSuccess
import az.tas.maple.model.onFailure
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 绑定上级邀请码
 * @param inviteCode 上级的邀请码
 */
fun InviteDataActivity.requestBindSuper(inviteCode: String) {
    // Each call launches its own coroutine in the activity's lifecycle scope, so repeated calls run independently.
    lifecycleScope.launch {
        // 绑定邀请码
        processRequest { getApi().bindInviteCode(inviteCode) }
            .onSuccess {
                // The bind spinner is cleared on both success and failure.
                withContext(Dispatchers.Main) {
                    bindLoadingDataOf().setLoading(false)
                    // Runs only after a successful bind.
                    requestFrom()
                }
            }
            .onFailure {
                withContext(Dispatchers.Main) {
                    bindLoadingDataOf().setLoading(false)
                }
            }
    }
}
