package melnovio.tenacity.tas.content

import melnovio.tenacity.util.mM
import melnovio.tenacity.pc.h
import melnovio.tenacity.tas.getUserApi
import melnovio.tenacity.tas.model.BestFriendInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.z.Q8
import core.ioScope
import core.logDebug

private val bestFriendListState = Q8<List<BestFriendInfo>>()

fun requestMyBestFriendList() {
    logDebug { "requestMyBestFriendList" }
    ioScope.mM(h.g1()) {
        processRequest { getUserApi().userBestFriendList(1) }
            .onSuccess {
                // A null result becomes an empty list, so the state never receives null.
                bestFriendListState.Th(it ?: emptyList())
            }.onFailure {
                // On failure the state also gets an empty list, so a failure looks the same as
                // having no best friends.
                bestFriendListState.Th(emptyList())
            }
    }
}

fun getBestFriendList(): Q8<List<BestFriendInfo>> {
    return bestFriendListState
}
