/*
 * On click, shows a rules dialog whose text is the sanitized instructions from the price info.
 */
package az.tas.maple.content

import android.view.View
import az.tas.maple.model.SetPriceInfo
import core.sanitize

internal class VoiceRuleClick(
    private val activity: GirlSetPriceActivity,
    private val info: SetPriceInfo?
) : (View) -> Unit {

    override fun invoke(view: View) {
        // A null info or null instructions gives an empty message; the confirm button only closes
        // the dialog.
        PopAlert.Builder(activity)
            .setTitle("规则说明")
            .setMessage(info?.peInstructions?.sanitize() ?: "")
            .setPositiveButton("确定") { _, _ -> }
            .show2()
    }
}
