/*
 * Refuses an invite by polling status through the API, logging the start and the result, and
 * clearing LiveController.ACCEPTING_STATUS whether the poll succeeds or fails.
 */
package az.tas.maple.content.live

import az.tas.maple.a1.ServerClock
import az.tas.maple.getApi
import az.tas.maple.hc.h
import az.tas.maple.hc.withContext
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.log

suspend fun receiverRefuseInvite() {
    log { receiverRefuseInviteStart }
    processRequest {
        getApi().pollStatus()
    }.onSuccess {
        withContext(h.mM()) {
            log { "$receiverRefuseInviteStart success" }
            LiveController.ACCEPTING_STATUS.value = false
            // Only a successful poll makes the controller re-process the current status from
            // ServerClock.
            LiveController.processStatusFor(ServerClock.currentStatus())
        }
    }.onFailure {
        withContext(h.mM()) {
            log { "$receiverRefuseInviteStart failure" }
            LiveController.ACCEPTING_STATUS.value = false
        }
    }
}
