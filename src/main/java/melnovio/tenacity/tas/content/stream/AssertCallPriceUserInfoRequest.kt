/*
 * Suspends while it fetches the details for user uid from api.userDetail.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.api

suspend fun assertCallPriceUserInfoRequest(uid: Int) = api.userDetail(uid)
