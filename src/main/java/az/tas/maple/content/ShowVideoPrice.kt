/*
 * Suspending extension that gives the price info to the video price view, then shows the content
 * layout.
 */
package az.tas.maple.content

import android.view.View
import az.tas.maple.hc.h
import az.tas.maple.hc.withContext
import az.tas.maple.model.SetPriceInfo

internal suspend fun GirlSetPriceActivity.showVideoPrice(info: SetPriceInfo) {
    withContext(h.mM()) {
        videoPriceInfo.setPriceInfo(info)
        // Runs after the price view is filled, in the same block.
        contentLayout.visibility = View.VISIBLE
    }
}
