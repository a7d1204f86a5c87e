/*
 * Each call builds a new LiveView on the app context with setup(false).
 */
package az.tas.maple.content.live

import core.appContext

internal val renderRemote : ()->LiveView = {
    val view = LiveView(appContext())
    view.setup(false)
    view
}
