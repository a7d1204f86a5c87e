package melnovio.tenacity.tas.content.invite

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import melnovio.tenacity.tas.model.SelfInviteCodeInfo
import kotlin.jvm.internal.Ref

suspend fun onInviteCodeLoaded(
    info: SelfInviteCodeInfo,
    summaries: AtvInviteSummaries,
    loadingA: Ref.BooleanRef,
    loadingB: Ref.BooleanRef
) {
    withContext(Dispatchers.Main) {
        // showInviteCode is handed to withContext on Dispatchers.Main rather than called directly.
        showInviteCode(info, summaries, loadingA, loadingB)
    }
}
