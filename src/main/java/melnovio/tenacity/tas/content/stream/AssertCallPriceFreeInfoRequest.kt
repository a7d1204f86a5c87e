package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.userApi

/**
 * Fetches free-call info; its freeMin decides whether free minutes are offered.
 */
suspend fun assertCallPriceFreeInfoRequest() = userApi().freeVideoInfo()
