/*
 * Suspends while requesting free-call info from the shared API.
 */
package az.tas.maple.content.live

import az.tas.maple.getApi

suspend fun fetchCallFreeInfo() = getApi().getCallFreeInfo()
