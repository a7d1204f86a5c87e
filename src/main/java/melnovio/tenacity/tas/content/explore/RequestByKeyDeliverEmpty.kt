/*
 * Ends a suspended user-list request with an empty list. It first clears the view model's loading
 * flag on the main thread, so observers see loading end before the caller resumes.
 */
package melnovio.tenacity.tas.content.explore

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.UserInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CancellableContinuation<List<UserInfo>>.deliverEmptyList(
    result: ApiResult<List<UserInfo>>, viewModel: ExploreViewModel
) {
    withContext(Dispatchers.Main) { viewModel.setLoadingFalse() }
    resume(emptyList())
}
