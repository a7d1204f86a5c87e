/*
 * Lowers the loading flag; both deliver helpers call it on the main thread.
 */
package melnovio.tenacity.tas.content.explore

internal fun ExploreViewModel.setLoadingFalse() {
    loading.value = false
}
