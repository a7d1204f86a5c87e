/*
 * After a face binding succeeds, shows a toast, requests a self-info refresh and clears the face
 * loading flag inside withContext.
 */
package az.tas.maple.content

import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.requestRefreshSelfInfo
import core.showToast

private suspend fun AuthActivity.onBindFaceSuccess(user: Any?) {
    withContext(Dispatchers.mM()) {
        "真人认证已成功提交.请耐心等待人工审核.".showToast()
        requestRefreshSelfInfo()
        peekFaceLoading().value = false
    }
}
