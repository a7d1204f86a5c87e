/*
 * Completes a sign-in: stores the session, fetches and saves the user's own account, then on the
 * main dispatcher reports device info, clears the signing-in flag and picks the next screen. Each
 * route value written to loginResultState is reset to null right after.
 */
package melnovio.tenacity.tas

import melnovio.tenacity.report.DeviceInfoReporter
import melnovio.tenacity.tas.model.SignInInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleSignInSuccess(info: SignInInfo) {
    val token = info.token
    setSession(token ?: "", info.id)
    val result = processRequest { api.selfUserInfo(info.id) }
    result.onSuccess { account ->
        //保存用户自己的完整信息
        setSelfInfo(account)
        withContext(Dispatchers.Main) {
            DeviceInfoReporter.report(getSelfId().toString())
            signingInState.value = false
            // Pick the next screen from gender and real-name status, then reset the result
            if (account?.gender != 1 && account?.gender != 2) {
                // A gender that is neither 1 nor 2, including a null account, routes to "gender".
                loginResultState.value = "gender"
                loginResultState.value = null
                return@withContext
            }
            if (account?.gender == 1) {
                // Gender 1 goes home whatever the real-name status.
                loginResultState.value = "home"
            } else {
                if (account?.gender == 2 && account?.realNameStatus == 2) {
                    loginResultState.value = "home"
                    loginResultState.value = null
                    return@withContext
                }
                if (
                    account?.gender == 2 && account?.realNameStatus != 2
                ) {
                    // Gender 2 without real-name status 2 routes to "gender_2".
                    loginResultState.value = "gender_2"
                }
            }
            loginResultState.value = null
        }

    }.onFailure {
        // A failed account fetch clears the flag but sets no route.
        withContext(Dispatchers.Main) {
            signingInState.value = false
        }
    }
}
