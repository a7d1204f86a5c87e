/*
 * Opens H5Activity with the agreement URL matching the purchase's business type, only when
 * isPermissionGranted returns true.
 */
package az.tas.maple.content

import android.content.Intent
import android.view.View
import core.boyVipUrl
import core.isPermissionGranted
import core.topUpUrl

internal suspend fun openAgreement(
    purchase: PopPurchase,
    view: View,
) {
    if (isPermissionGranted()) {
        val intent = Intent(view.context, H5Activity::class.java)
        // Any other business type launches the activity without a url extra.
        if (PopPurchase.businessTypeOf(purchase) == "boyVip") {
            intent.putExtra("url", boyVipUrl())
        } else if (PopPurchase.businessTypeOf(purchase) == "topUp") {
            intent.putExtra("url", topUpUrl())
        }
        purchase.startActivity(intent)
    }
}
