/*
 * Merges a user's fetched pictures into userPicturesLive inside an eT.mM(h.mM()) block.
 */
package az.tas.maple

import az.tas.maple.hc.eT
import az.tas.maple.hc.h
import az.tas.maple.model.UserPictureInfo

internal suspend fun saveUserPictures(
    userId: Int,
    requestedPictures: List<UserPictureInfo>?
) {
    eT.mM(h.mM()) {
        // A null list leaves the stored map as it was.
        if (requestedPictures != null) {
            // An unset map counts as empty, and keys from q9's result replace any matching keys
            // already stored.
            userPicturesLive.value = (userPicturesLive.value ?: mapOf()) + az.tas.maple.ib.eT.q9(userId, requestedPictures)
        }
    }
}
