/*
 * Forwards to the top-level self-info refresh, adding no logic of its own.
 */
package az.tas.maple.content.invite

import az.tas.maple.requestRefreshSelfInfo

/** 刷新当前用户信息 */
fun refreshSelfInfo() {
    requestRefreshSelfInfo()
}
