/*
 * Matches the code path for the summary: publishes it, sets the second flag and shows the scroll
 * view.
 */
package melnovio.tenacity.tas.content.invite

import android.view.View
import melnovio.tenacity.tas.model.SelfInviteSummaryInfo
import kotlin.jvm.internal.Ref

fun showInviteSummary(
    info: SelfInviteSummaryInfo,
    summaries: AtvInviteSummaries,
    loadingA: Ref.BooleanRef,
    loadingB: Ref.BooleanRef
) {
    summaries.summaryData.value = info
    loadingB.element = true
    // If A is already true, setting B turns the value to false; otherwise it stays true.
    summaries.loadingData.value = !(loadingA.element && loadingB.element)
    summaries.scrollView.visibility = View.VISIBLE
}
