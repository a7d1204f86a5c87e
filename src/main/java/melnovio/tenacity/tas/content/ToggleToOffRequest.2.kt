package melnovio.tenacity.tas.content

import melnovio.tenacity.tas.userApi

/**
 * Suspending, so callers must run it from a coroutine or suspend function.
 */
suspend fun toggleToOffRequest() = userApi()
    // TODO: Don't hardcode the int here :/
    .setInvisibleMode(0)
