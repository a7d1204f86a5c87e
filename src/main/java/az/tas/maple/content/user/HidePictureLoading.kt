/*
 * Clears the shared loading flag, the same one hideVideoLoading clears.
 */
package az.tas.maple.content.user

internal fun hidePictureLoading(media: PopUserMedia) {
    media.loading.value = false
}
