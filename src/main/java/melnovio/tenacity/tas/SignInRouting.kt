/*
 * Picks a route after sign-in from the account's gender and real-name status and publishes it
 * through loginResultState.
 */
package melnovio.tenacity.tas

import core.logDebug
import melnovio.tenacity.tas.model.AccountInfo

internal fun signInRouting(account: AccountInfo?) {
    logDebug { loadSelfInfo().toString() }
    signingInState.value = false
    // Gender 1 goes to home. Gender 2 goes to home only when realNameStatus is 2, and otherwise to
    // gender_2. A null account or any other gender goes to gender.
    when (account?.gender) {
        1, 2 -> {
            if (account?.gender == 1) {
                loginResultState.value = "home"
            } else {
                if (account?.realNameStatus == 2) {
                    loginResultState.value = "home"
                    // Each route is written and then set straight back to null.
                    loginResultState.value = null
                    return
                }
                if (account?.realNameStatus != 2) {
                    loginResultState.value = "gender_2"
                }
            }
            loginResultState.value = null
        }
        else -> {
            loginResultState.value = "gender"
            loginResultState.value = null
        }
    }
}
