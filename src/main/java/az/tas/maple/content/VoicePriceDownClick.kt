/*
 * Click handler that asks the activity to lower its voice price, ignoring the clicked view.
 */
package az.tas.maple.content

import android.view.View

internal class VoicePriceDownClick(
    private val activity: GirlSetPriceActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.adjustVoicePrice(increase = false)
    }
}
