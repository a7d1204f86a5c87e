/*
 * Switches to the main dispatcher to set the first flag and recompute the loading state; the given
 * result itself is never read here.
 */
package melnovio.tenacity.tas.content.invite

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SelfInviteCodeInfo
import kotlin.jvm.internal.Ref

suspend fun onInviteCodeResult(
    result: ApiResult<SelfInviteCodeInfo>,
    summaries: AtvInviteSummaries,
    loadingA: Ref.BooleanRef,
    loadingB: Ref.BooleanRef
) {
    withContext(Dispatchers.Main) {
        updateLoadingState(summaries, loadingA, loadingB)
    }
}
