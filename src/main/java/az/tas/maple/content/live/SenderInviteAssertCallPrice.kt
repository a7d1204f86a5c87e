/*
 * Fetches user info for uid, then free-call info, one after the other, storing each in a ref only
 * on success, then opens the price dialog; a failed fetch leaves that ref null, which the dialog
 * handles.
 */
package az.tas.maple.content.live

import az.tas.maple.hc.h
import az.tas.maple.model.UserInfo
import az.tas.maple.model.CallFreeInfo
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.w.eT
import kotlin.jvm.internal.Ref

suspend fun senderInviteAssertCallPrice(uid: Int, context: eT, callback: (Int) -> Unit) {
    val userInfo = Ref.ObjectRef<UserInfo>()
    processRequest { fetchUserInfo(uid) }.onSuccess { userInfo.storeUserInfo(it) }
    val callFreeInfo = Ref.ObjectRef<CallFreeInfo>()
    processRequest { fetchCallFreeInfo() }.onSuccess { callFreeInfo.storeCallFreeInfo(it) }

    az.tas.maple.hc.eT.mM(h.mM()) {
        showCallPriceDialog(context, userInfo, callFreeInfo, callback)
    }
}
