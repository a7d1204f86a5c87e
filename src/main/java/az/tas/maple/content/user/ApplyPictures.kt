/*
 * Stores the given pictures in the media state, then clears its loading flag.
 */
package az.tas.maple.content.user

import az.tas.maple.model.UserPictureInfo

internal fun applyPictures(media: PopUserMedia, list: List<UserPictureInfo>) {
    media.pictures.value = list
    media.loading.value = false
}
