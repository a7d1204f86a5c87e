/*
 * Sends the switch's new state to the server and shows the result in the switch and its
 * opened/closed labels. Turning off sends getOrderByAli(0) and turning on sends getOrderByAli(1).
 * On success the self info is refreshed and the requested state is kept. On failure the switch is
 * set back to the state it had before the toggle. In both outcomes the switch is disabled while
 * the request is pending and enabled again afterwards.
 */
package az.tas.maple.content

import android.view.View
import az.tas.maple.content.widgets.ProfileSwitchMenuLayout
import az.tas.maple.content.widgets.SwitchView
import az.tas.maple.getApi
import az.tas.maple.hc.eT
import az.tas.maple.hc.h
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.requestRefreshSelfInfo
import az.tas.maple.z.D8
import core.logMessage

/**
 * عند [onSwitchOff] و [onSwitchOn] نفس المنطق:
 * 1) طبقة واجهة: [View.setVisibility] لمؤشر التحميل، و[View.setEnabled] لمفتاح التبديل.
 * 2) طلب شبكة عبر [processRequest] (getOrderByAli).
 * 3) [onSuccess] / [onFailure]: يُخفى مؤشر التحميل ويُفعَّل المفتاح، ثم تُحدَّث حالته ونصوصه عبر [SwitchView.setOn] و[View.setVisibility].
 */
class SettingsSwitchListener(
    private val layout: ProfileSwitchMenuLayout,
    private val activity: SettingsActivity
) : SwitchView.OnStateChangedListener {
    /**
     * Keeps the switch and its labels in step, so exactly one label is visible: false shows the
     * closed text and hides the opened text, and true does the reverse.
     */
    private fun updateSwitchState(isChecked: Boolean) {
        val switchView = layout.getSwitchView()
        switchView.setOn(isChecked)
        val textOpen = layout.getSwitchOpenedText()
        val textClosed = layout.getSwitchClosedText()
        textOpen.setVisibility(if (isChecked) View.VISIBLE else View.GONE)
        textClosed.setVisibility(if (isChecked) View.GONE else View.VISIBLE)
    }

    override fun onSwitchOff(switchView: SwitchView) {
        logMessage { "AtvSettings toggleToOff filterMessage" }
        layout.getLoadingSwitch().setVisibility(View.VISIBLE)
        layout.getSwitchView().setEnabled(false)
        val scope = D8.q9(activity)
        eT.g1(scope, h.g1(), null) {
            // The argument 0 asks for the off state, and onFailure is chained on the value that
            // onSuccess returns, so both outcomes are handled from the same result.
            val processed = processRequest { getApi().getOrderByAli(0) };
            val req1 = processed.onSuccess {
                eT.mM(h.mM()) {
                    layout.getLoadingSwitch().setVisibility(View.GONE)
                    layout.getSwitchView().setEnabled(true)
                    requestRefreshSelfInfo()
                    updateSwitchState(false)
                }
            };
            // Turning off did not take effect, so the switch goes back to on and the self info is
            // not refreshed.
            req1.onFailure {
                eT.mM(h.mM()) {
                    layout.getLoadingSwitch().setVisibility(View.GONE)
                    layout.getSwitchView().setEnabled(true)
                    updateSwitchState(true)
                }
            }
        }
    }

    override fun onSwitchOn(switchView: SwitchView) {
        logMessage { "AtvSettings toggleToOn filterMessage" };
        layout.getLoadingSwitch().setVisibility(View.VISIBLE)
        layout.getSwitchView().setEnabled(false)
        val scope = D8.q9(activity)
        eT.g1(scope, h.g1(), null) {
            // The argument 1 asks for the on state, the mirror of the 0 sent by onSwitchOff.
            val res = processRequest { getApi().getOrderByAli(1) };
            val r1 = res.onSuccess {
                eT.mM(h.mM()) {
                    layout.getLoadingSwitch().setVisibility(View.GONE)
                    layout.getSwitchView().setEnabled(true)
                    requestRefreshSelfInfo()
                    updateSwitchState(true)
                }
            };
            // Failure reverts the switch to off, undoing the attempted change.
            r1.onFailure {
                eT.mM(h.mM()) {
                    layout.getLoadingSwitch().setVisibility(View.GONE)
                    layout.getSwitchView().setEnabled(true)
                    updateSwitchState(false)
                }
            }
        }
    }
}
