/*
 * Click handler for the stash flow that mirrors the ali one: it requires realPersonStatus 1 and
 * otherwise shows a toast; when allowed, it hides the stash button and applies stash bind mode.
 */
package az.tas.maple.content

import android.view.View
import az.tas.maple.model.AccountInfo
import core.showToast

class RebindStashHandler(
    private val info: AccountInfo?,
    private val activity: AuthActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        if (info == null || info.realPersonStatus != 1) {
            "真人认证通过后可绑定提现银行卡".showToast()
        } else {
            activity.peekRebindStash().visibility = View.GONE
            activity.applyBindMode(info, "stash")
            val zfb = info.zfbAccount
            // A null or empty zfbAccount makes the ali button visible.
            if (zfb.isNullOrEmpty()) {
                activity.peekRebindAli().visibility = View.VISIBLE
            }
        }
    }
}
