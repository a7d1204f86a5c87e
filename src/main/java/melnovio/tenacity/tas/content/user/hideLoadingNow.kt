/*
 * Sets the media's loading flag to false, same effect as hideLoading.
 */
package melnovio.tenacity.tas.content.user

suspend fun hideLoadingNow(media: PopUserMedia) {
    media.loadingState.value = false
}
