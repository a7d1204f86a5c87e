/*
 * Turns the online switch on by sending toggleToOnRequest through processRequest and passing the
 * response to onSuccess, which calls toggleToOnSuccess with the same menu and listener.
 */
package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.content.widgets.ProfileSwitchMenuLayout
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.model.onSuccess

suspend fun toggleToOn(menuOnlineState: ProfileSwitchMenuLayout, owner: OnlineSwitchListener) {
    val response = processRequest(
        request = { toggleToOnRequest() }
    )

    response.onSuccess(action = {
        toggleToOnSuccess(menuOnlineState, owner)
    })
}
