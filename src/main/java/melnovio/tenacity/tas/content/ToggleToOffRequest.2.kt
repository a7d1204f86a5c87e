package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.api

/**
 * Suspending, so callers must run it from a coroutine or suspend function.
 */
suspend fun toggleToOffRequest() = api
    // TODO: Don't hardcode the int here :/
    .setInvisibleMode(0)
