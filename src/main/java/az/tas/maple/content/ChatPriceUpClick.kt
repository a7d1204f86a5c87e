/*
 * Click handler that asks the activity to raise its chat price, ignoring the clicked view.
 */
package az.tas.maple.content

import android.view.View

internal class ChatPriceUpClick(
    private val activity: GirlSetPriceActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.adjustChatPrice(increase = true)
    }
}
