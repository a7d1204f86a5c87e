/*
 * Like renderRemote, but the new LiveView gets setup(true) instead.
 */
package az.tas.maple.content.live

import core.appContext

internal val renderSelf : () -> LiveView = {
    val view = LiveView(appContext())
    view.setup(true)
    view
}
