/*
 * Runs requestSelfPictures, then clears loading only after that call returns.
 */
package melnovio.tenacity.tas.content.user

suspend fun loadPictures(media: PopUserMedia) {
    media.requestSelfPictures()
    media.loadingState.value = false
}
