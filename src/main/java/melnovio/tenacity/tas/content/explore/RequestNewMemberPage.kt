/*
 * Fetches one page of new members and hands it to a suspended caller through the given
 * continuation. On failure it resumes with an empty list rather than an error. The loading state
 * is updated on the main dispatcher.
 */
package melnovio.tenacity.tas.content.explore

import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

internal suspend fun ExploreViewModel.requestNewMemberPage(
    pageNo: Int,
    lastUserId: Int?,
    continuation: CancellableContinuation<List<UserInfo>>,
) {
    if (pageNo == 1) {
        // Only the first page shows the new-member loading indicator.
        withContext(Dispatchers.Main) { showNewMemberLoading(this@requestNewMemberPage) }
    }
    processRequest { api.newMemberList(lastUserId, pageNo) }
        .onSuccess { list ->
            withContext(Dispatchers.Main) { loading.value = false }
            // A null list from the API resumes as empty.
            continuation.resume(list.orEmpty())
        }.onFailure {
            withContext(Dispatchers.Main) { loading.value = false }
            continuation.resume(emptyList())
        }
}
