package az.tas.maple.content

import az.tas.maple.getSelfCoinsLive
import az.tas.maple.model.SelfCoinInfo
import az.tas.maple.requestRefreshSelfInfo
import core.debugLog
import core.showToast

// Publishes the fresh balance when it differs from the one shown before, and
// reports a successful payment when the balance has grown.
internal fun applySelfCoins(
    info: SelfCoinInfo?,
    lb: String?,
    purchase: PopPurchase,
) {
    debugLog(SelfCoinsRespLog(lb, info))
    val balance = info?.balance
    // A null balance against a non-null lb still counts as a change.
    if (balance != lb) {
        debugLog(DismissLog(lb))
        getSelfCoinsLive().update(info)
        purchase.updateBalance()
        requestRefreshSelfInfo()
    }
    // No success toast when either balance is unknown.
    if (balance != null && lb != null && balance > lb) {
        showToast("支付成功")
    }
}
