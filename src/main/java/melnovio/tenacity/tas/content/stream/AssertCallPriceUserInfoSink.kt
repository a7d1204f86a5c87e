/*
 * Passes the given UserInfo unchanged to the store function the caller supplies.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.UserInfo

fun assertCallPriceUserInfoSink(info: UserInfo, store: (UserInfo) -> Unit) {
    store(info)
}
