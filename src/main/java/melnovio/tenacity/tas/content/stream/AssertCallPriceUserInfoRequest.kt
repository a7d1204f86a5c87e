package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.userApi

/**
 * Fetches the callee's details, whose prices and peText the dialog reads.
 */
suspend fun assertCallPriceUserInfoRequest(uid: Int) = userApi().userDetail(uid)
