package melnovio.tenacity.tas.content.invite

import kotlin.jvm.internal.Ref

fun updateLoadingState(
    summaries: AtvInviteSummaries,
    loadingA: Ref.BooleanRef,
    loadingB: Ref.BooleanRef
) {
    // Set even though no data is shown here, so loading can still clear.
    loadingA.element = true
    // Loading stays shown until both requests have finished
    summaries.loadingData.value = !(loadingA.element && loadingB.element)
}
