package melnovio.tenacity.tas.content.invite

import melnovio.tenacity.pc.et
import melnovio.tenacity.pc.h
import melnovio.tenacity.tas.model.SelfInviteCodeInfo
import kotlin.jvm.internal.Ref

suspend fun onInviteCodeLoaded(
    info: SelfInviteCodeInfo,
    summaries: AtvInviteSummaries,
    loadingA: Ref.BooleanRef,
    loadingB: Ref.BooleanRef
) {
    et.mM(h.mM()) {
        // showInviteCode is handed to et.mM with h.mM() rather than called directly.
        showInviteCode(info, summaries, loadingA, loadingB)
    }
}
