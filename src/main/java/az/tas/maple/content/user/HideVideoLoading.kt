/*
 * Clears the same loading flag that hidePictureLoading clears.
 */
package az.tas.maple.content.user

internal fun hideVideoLoading(media: PopUserMedia) {
    media.loading.value = false
}
