/*
 * Click handler that asks the activity to lower its video price, ignoring the clicked view.
 */
package az.tas.maple.content

import android.view.View

internal class VideoPriceDownClick(
    private val activity: GirlSetPriceActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.adjustVideoPrice(increase = false)
    }
}
