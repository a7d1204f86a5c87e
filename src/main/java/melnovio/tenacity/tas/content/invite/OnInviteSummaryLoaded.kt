package melnovio.tenacity.tas.content.invite

import melnovio.tenacity.pc.et
import melnovio.tenacity.pc.h
import melnovio.tenacity.tas.model.SelfInviteSummaryInfo
import kotlin.jvm.internal.Ref

suspend fun onInviteSummaryLoaded(
    info: SelfInviteSummaryInfo,
    summaries: AtvInviteSummaries,
    loadingA: Ref.BooleanRef,
    loadingB: Ref.BooleanRef
) {
    et.mM(h.mM()) {
        // showInviteSummary is handed to et.mM with h.mM(), like the code path.
        showInviteSummary(info, summaries, loadingA, loadingB)
    }
}
