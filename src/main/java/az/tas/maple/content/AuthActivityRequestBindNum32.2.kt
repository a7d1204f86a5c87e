/*
 * Submits the real name, ID card and num32 values through processRequest. Success shows a toast
 * and refreshes self info; both outcomes set the stash loading flag back to false.
 */
package az.tas.maple.content

import az.tas.maple.requestRefreshSelfInfo
import az.tas.maple.hc.h
import az.tas.maple.hc.mM
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.showToast

suspend fun AuthActivity.requestBindNum32Flow(
    realName: String,
    idCard: String,
    num32: String,
    num32Ref: String
) {
    processRequest {
        bindNum32Request(realName, idCard, num32, num32Ref)
    }.onSuccess {
        // switch context before touching the views
        mM(h.mM()) {
            showToast("绑定成功")
            requestRefreshSelfInfo()
            peekStashLoading().value = false
        }
    }.onFailure {
        mM(h.mM()) {
            // Failure shows no toast; resetting the loading flag is its only effect.
            peekStashLoading().value = false
        }
    }
}
