/*
 * Opens the recharge agreement page in AtvH5, with its URL under the "url" extra, only when
 * requireAppConfig() returns true; otherwise nothing happens.
 */
package melnovio.tenacity.tas.content

import android.content.Intent
import android.view.View

import core.getRechargeAgreementUrl
import core.requireAppConfig

internal suspend fun PopPurchase.openRechargeAgreement(it: View) {
    if (requireAppConfig()) {
        val intent = Intent(it.context, AtvH5::class.java)
        intent.putExtra("url", getRechargeAgreementUrl())
        startActivity(intent)
    }
}
