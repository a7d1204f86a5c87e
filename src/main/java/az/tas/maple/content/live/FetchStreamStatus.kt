/*
 * Suspends while fetching the stream status from the shared API.
 */
package az.tas.maple.content.live

import az.tas.maple.getApi

suspend fun fetchStreamStatus() = getApi().getStreamStatus()
