/*
 * Follows the same page-loading flow as the beauty member variant, but fetches through
 * fetchExplorePage and leaves result delivery to deliverList and deliverEmptyList.
 */
package melnovio.tenacity.tas.content.explore

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest

internal suspend fun requestByKeyPage(
    pageNo: Int, viewModel: ExploreViewModel, lastUserId: Int?,
    continuation: CancellableContinuation<List<UserInfo>>
) {
    // Only the first page shows the loading state
    if (pageNo == 1)
        withContext(Dispatchers.Main) { viewModel.setLoadingTrue() }
    // Null page data becomes an empty list before delivery, and on failure the error itself goes
    // to deliverEmptyList.
    processRequest { fetchExplorePage(lastUserId, pageNo) }
        .onSuccess { continuation.deliverList(it.orEmpty(), viewModel) }
        .onFailure { continuation.deliverEmptyList(it, viewModel) }
}
