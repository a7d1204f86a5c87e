/*
 * Each call builds a new StreamView on the app context for self rendering.
 */
package melnovio.tenacity.tas.content.stream

import core.getAppContext

val renderSelf: () -> StreamView = {
    StreamView(getAppContext()).also { view ->
        view.setup(isSelfRender = true)
    }
}
