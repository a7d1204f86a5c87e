/*
 * Tags tracking with selfId and ends sign-in loading. It then sets objectLive to "home" when
 * gender is 1 or 2, and to "gender" otherwise (a null account included), before clearing it to
 * null.
 */
package az.tas.maple

import az.tas.maple.b4.Tracker
import az.tas.maple.model.AccountInfo

internal fun applyAccountState(account: AccountInfo?) {
    Tracker.setUserId(selfId.toString())
    signInLoadingLive.value = false
    objectLive.value = if (account?.gender == 1 || account?.gender == 2) "home" else "gender"
    objectLive.value = null
}
