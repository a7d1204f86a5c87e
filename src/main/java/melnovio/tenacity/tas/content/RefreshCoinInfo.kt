/*
 * Reloads wallet data and compares it with lb, the balance seen before. On success it pushes
 * changed data into shared coin state, refreshes the account, and shows a tip only on a real rise.
 * writeOffState is cleared whether or not the request succeeded.
 */
package melnovio.tenacity.tas.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.selfCoinsState
import melnovio.tenacity.tas.writeOffState
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.refreshAccount

import core.logDebug
import core.showTip

internal suspend fun PopPurchase.refreshCoinInfo(lb: String?) {
    val resp = processRequest {
        api.walletData()
    }
    resp.onSuccess {
        withContext(Dispatchers.Main) {
            logDebug { "PopPurchase onResume [$lb] resp [${it?.balance}]" }
            // This compares text, so "10" against "10.00" still refreshes.
            if (it?.balance != lb) {
                logDebug { "PopPurchase onResume [$lb] resp dismiss" }
                selfCoinsState.value = it
                refreshCoinBalance()
                refreshAccount()
            }
            // A balance above the previous one, compared as numbers, means the payment went through
            val balance = it?.balance?.toBigDecimalOrNull()
            val previous = lb?.toBigDecimalOrNull()
            // If either side is null or can't be parsed, the tip is not shown.
            if (balance != null && previous != null && balance > previous) {
                showTip("支付成功")
            }
        }
    }

    withContext(Dispatchers.Main) {
        writeOffState.value = false
    }
}
