/*
 * Passes the given CallFreeInfo unchanged to the store function the caller supplies.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.CallFreeInfo

fun assertCallPriceFreeInfoSink(info: CallFreeInfo, store: (CallFreeInfo) -> Unit) {
    store(info)
}
