package melnovio.tenacity.tas.content.invite

import melnovio.tenacity.pc.et
import melnovio.tenacity.pc.h
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.SelfInviteCodeInfo
import kotlin.jvm.internal.Ref

suspend fun onInviteCodeResult(
    result: ApiResult<SelfInviteCodeInfo>,
    summaries: AtvInviteSummaries,
    loadingA: Ref.BooleanRef,
    loadingB: Ref.BooleanRef
) {
    et.mM(h.mM()) {
        // Only the loading flags change on this path; no invite code data is shown.
        updateLoadingState(summaries, loadingA, loadingB)
    }
}
