/*
 * Click handler that allows ali rebinding only when realPersonStatus is 1 and otherwise just shows
 * a toast; when allowed, it hides the ali button and applies ali bind mode.
 */
package az.tas.maple.content

import android.view.View
import az.tas.maple.model.AccountInfo
import core.showToast

class RebindAliHandler(
    private val info: AccountInfo?,
    private val activity: AuthActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        if (info == null || info.realPersonStatus != 1) {
            "真人认证通过后可绑定提现支付宝".showToast()
        } else {
            activity.peekRebindAli().visibility = View.GONE
            activity.applyBindMode(info, "ali")
            val bank = info.bankCard
            // If no bank card is bound (null or empty), the stash button is made visible.
            if (bank.isNullOrEmpty()) {
                activity.peekRebindStash().visibility = View.VISIBLE
            }
        }
    }
}
