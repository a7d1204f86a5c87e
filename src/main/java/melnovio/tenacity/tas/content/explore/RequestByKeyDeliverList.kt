/*
 * Completes a suspended user-list request with the fetched list. It clears the view model's
 * loading flag on the main thread before resuming the caller.
 */
package melnovio.tenacity.tas.content.explore

import melnovio.tenacity.tas.model.UserInfo
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CancellableContinuation<List<UserInfo>>.deliverList(
    list: List<UserInfo>, viewModel: ExploreViewModel
) {
    withContext(Dispatchers.Main) { viewModel.setLoadingFalse() }
    resume(list)
}
