/*
 * Fetches the best-friend list through the API on the app scope and passes the result to the
 * shared bestFriendList, which BestFriendLayout observes.
 */
package az.tas.maple.content

import az.tas.maple.getApi
import az.tas.maple.ga.launch
import az.tas.maple.hc.h
import az.tas.maple.model.BestFriendInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.hx

import core.appScope
import core.log

val bestFriendList = hx<List<BestFriendInfo>>()

fun requestMyBestFriendList() {
    log { "requestMyBestFriendList" }
    appScope().launch(h.g1()) {
        processRequest {
            getApi().getBestFriendList(1)
        }.onSuccess {
            // A null body is replaced by an empty list, so this path never sends null.
            bestFriendList.Th(it ?: emptyList())
        }.onFailure {
            // On failure an empty list is still sent, so observers clear the previous list.
            bestFriendList.Th(emptyList())
        }
    }
}
