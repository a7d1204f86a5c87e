/*
 * Sets the media's loading flag to false to hide the loading state.
 */
package melnovio.tenacity.tas.content.user

suspend fun hideLoading(media: PopUserMedia) {
    media.loadingState.value = false
}
