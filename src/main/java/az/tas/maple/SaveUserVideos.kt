/*
 * Logs how many videos were fetched for a user, then merges them into userVideosLive the same way
 * saved pictures are merged.
 */
package az.tas.maple

import az.tas.maple.hc.eT
import az.tas.maple.hc.h
import az.tas.maple.model.UserVideoInfo
import core.logMessage

internal suspend fun saveUserVideos(
    userId: Int,
    requestedVideos: List<UserVideoInfo>?
) {
    eT.mM(h.mM()) {
        // Logging comes before the null check, so a null list is logged as respSize null.
        logMessage {
            "requestUserVideos " +
                "userId ${userId} " +
                "respSize ${requestedVideos?.size}"
        }
        if (requestedVideos != null) {
            // An unset map counts as empty, and keys from q9's result overwrite matching existing
            // keys.
            userVideosLive.value = (userVideosLive.value ?: mapOf()) + az.tas.maple.ib.eT.q9(userId, requestedVideos)
        }
    }
}
