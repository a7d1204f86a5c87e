/*
 * Runs after sign-in succeeds. It logs in with the token and id, and reports when firstFlag is 1
 * and reporting is enabled. It then fetches the account, storing it on success or stopping loading
 * on failure.
 */
package az.tas.maple

import az.tas.maple.h4.TopUpReporter
import az.tas.maple.model.SignInInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.isReportEnabled

internal suspend fun handleSignIn(info: SignInInfo) {
    logIn(info.token ?: "", info.id)
    // 手机号首次注册
    if (info.firstFlag == 1 && isReportEnabled()) {
        TopUpReporter.report("phone", true)
    }
    processRequest { accountRequest(info) }
        .onSuccess { storeSignInAccount(it) }
        .onFailure { handleAccountFailure(it) }
}
