/*
 * Runs applyPictures inside withContext, storing the pictures and clearing loading in that
 * context.
 */
package az.tas.maple.content.user

import az.tas.maple.hc.h
import az.tas.maple.hc.withContext
import az.tas.maple.model.UserPictureInfo

internal suspend fun savePictures(media: PopUserMedia, list: List<UserPictureInfo>) = withContext(h.mM()) {
    applyPictures(media, list)
}
