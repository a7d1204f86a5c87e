package az.tas.maple.content.invite

import az.tas.maple.getApi
import az.tas.maple.model.processRequest
import az.tas.maple.model.onSuccess
import az.tas.maple.model.onFailure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 绑定上级邀请码
 * @param inviteCode 上级的邀请码
 */
fun InviteDataActivity.requestBindSuper(inviteCode: String) {
    // Each call starts its own MainScope, so repeated calls run independently.
    MainScope().launch {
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
