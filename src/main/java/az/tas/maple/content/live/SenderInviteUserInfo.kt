/*
 * Suspends while requesting user info for a uid from the API.
 */
package az.tas.maple.content.live

import az.tas.maple.getApi

suspend fun fetchUserInfo(uid: Int) = getApi().getUserInfo(uid)
