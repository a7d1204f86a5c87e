/*
 * Checks an invite code through processRequest, then clears the bind loading flag on the main
 * thread. On success it shows a dialog naming the inviter, and its positive button calls
 * requestBindSuperFrom with the same code.
 */
package az.tas.maple.content.invite

import az.tas.maple.content.PopAlert
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun InviteDataActivity.requestBindSuperCheck(inviteCode: String) {
    processRequest {
        checkBindSuper(inviteCode)
    }.onSuccess {
        // The loading flag and the dialog are UI state, so both branches switch to the main
        // dispatcher first.
        withContext(Dispatchers.Main) {
            bindLoadingDataOf.isLoading = false
            PopAlert.Builder(this@requestBindSuperCheck)
                .setTitle("确认绑定信息")
                .setMessage("即将绑定邀请人 ${it?.nickName} (ID:${it?.roomNo})")
                .setPositiveButton("确定") { _, _ ->
                    requestBindSuperFrom(inviteCode)
                }
                .show()
        }
    }.onFailure {
        withContext(Dispatchers.Main) {
            bindLoadingDataOf.isLoading = false
        }
    }
}
