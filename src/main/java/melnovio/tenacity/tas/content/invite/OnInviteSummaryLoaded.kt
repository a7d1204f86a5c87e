package melnovio.tenacity.tas.content.invite

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import melnovio.tenacity.tas.model.SelfInviteSummaryInfo
import kotlin.jvm.internal.Ref

suspend fun onInviteSummaryLoaded(
    info: SelfInviteSummaryInfo,
    summaries: AtvInviteSummaries,
    loadingA: Ref.BooleanRef,
    loadingB: Ref.BooleanRef
) {
    withContext(Dispatchers.Main) {
        // showInviteSummary is handed to withContext on Dispatchers.Main, like the code path.
        showInviteSummary(info, summaries, loadingA, loadingB)
    }
}
