/*
 * Raises the view model's loading flag without switching to the main thread.
 */
package melnovio.tenacity.tas.content.explore

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.showNewMemberLoading(viewModel: ExploreViewModel) {
    viewModel.run { loading.value = true }
}
