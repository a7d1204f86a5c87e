/*
 * Suspends while it fetches the free-call info from api.freeVideoInfo.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.api

suspend fun assertCallPriceFreeInfoRequest() = api.freeVideoInfo()
