/*
 * Fetches one page of contact members and returns the list to a suspended caller through its
 * continuation. It sets the view model's loading flag on the main thread. The flag is raised only
 * for the first page and cleared after both success and failure. A failure resumes the caller with
 * an empty list instead of an error.
 */
package melnovio.tenacity.tas.content.explore

import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.requestContactMemberPage(
    viewModel: ExploreViewModel,
    pageNo: Int,
    lastUserId: Int?,
    continuation: CancellableContinuation<List<UserInfo>>,
) {
    if (pageNo == 1) {
        withContext(Dispatchers.Main) {
            viewModel.run { loading.value = true }
        }
    }
    processRequest { api.contactMemberList(lastUserId, pageNo) }
        .onSuccess {
            withContext(Dispatchers.Main) {
                viewModel.run { loading.value = false }
            }
            // A null page result is passed on as an empty list.
            continuation.resume(it.orEmpty())
        }.onFailure {
            withContext(Dispatchers.Main) {
                viewModel.run { loading.value = false }
            }
            continuation.resume(emptyList())
        }
}
