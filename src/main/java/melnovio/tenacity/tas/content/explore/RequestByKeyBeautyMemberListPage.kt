/*
 * Loads one page of beauty members from the API and hands it to a suspended caller through its
 * continuation. The view model's loading flag is raised for page 1 and cleared on the main thread
 * once the request settles.
 */
package melnovio.tenacity.tas.content.explore

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api

internal suspend fun requestByKeyBeautyMemberListPage(
    pageNo: Int, viewModel: ExploreViewModel, lastUserId: Int?,
    continuation: CancellableContinuation<List<UserInfo>>
) {
    // Only the first page shows the loading state
    if (pageNo == 1)
        withContext(Dispatchers.Main) { viewModel.loading.setValue(true) }
    processRequest { api.beautyMemberList(lastUserId, pageNo) }
        .onSuccess {
            // Cleared after every page, even though only page 1 set it.
            withContext(Dispatchers.Main) { viewModel.loading.setValue(false) }
            // A null result resumes the caller with an empty list rather than null.
            continuation.resumeWith(Result.success(it.orEmpty()))
        }
        .onFailure {
            // A failed request resumes with an empty page
            withContext(Dispatchers.Main) { viewModel.loading.setValue(false) }
            continuation.resumeWith(Result.success(emptyList()))
        }
}
