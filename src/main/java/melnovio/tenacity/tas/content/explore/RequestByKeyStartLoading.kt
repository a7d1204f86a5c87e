/*
 * Raises the view model's loading flag; setLoadingFalse lowers it again.
 */
package melnovio.tenacity.tas.content.explore

internal fun ExploreViewModel.setLoadingTrue() {
    loading.value = true
}
