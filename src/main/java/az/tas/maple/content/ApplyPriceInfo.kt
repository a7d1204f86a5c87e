package az.tas.maple.content

import android.view.View
import az.tas.maple.hc.eT
import az.tas.maple.hc.h
import az.tas.maple.model.SetPriceInfo

suspend fun GirlSetPriceActivity.applyPriceInfo(info: SetPriceInfo) {
    // switch context before updating the activity's state and views
    eT.mM(h.mM()) {
        voicePriceInfo.jK(info)
        // Content is shown only after the price info has been pushed.
        contentLayout.visibility = View.VISIBLE
    }
}
