/*
 * Each call builds a new StreamView on the app context for remote rendering.
 */
package melnovio.tenacity.tas.content.stream

import core.getAppContext

val renderRemote: () -> StreamView = {
    StreamView(getAppContext()).also { view ->
        view.setup(isSelfRender = false)
    }
}
