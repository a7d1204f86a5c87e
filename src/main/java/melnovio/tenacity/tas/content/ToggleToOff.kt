/*
 * Sends toggleToOffRequest through processRequest, then passes the outcome to the success and
 * failure handlers, each given the same menu and listener.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.onFailure

suspend fun toggleToOff(menuOnlineState: ProfileSwitchMenuLayout, owner: OnlineSwitchListener) {
    val response = processRequest(
        request = { toggleToOffRequest() }
    )

    val successResult = response.onSuccess(action = {
        toggleToOffSuccess(menuOnlineState, owner)
    })

    // onFailure is chained on the value onSuccess returns, not on response itself.
    successResult.onFailure(action = {
        toggleToOffFailure(menuOnlineState, owner)
    })
}
