/*
 * Publishes the loaded code, sets the first flag and makes the scroll view visible.
 */
package melnovio.tenacity.tas.content.invite

import android.view.View
import melnovio.tenacity.tas.model.SelfInviteCodeInfo
import kotlin.jvm.internal.Ref

fun showInviteCode(
    info: SelfInviteCodeInfo,
    summaries: AtvInviteSummaries,
    loadingA: Ref.BooleanRef,
    loadingB: Ref.BooleanRef
) {
    summaries.inviteCodeData.value = info
    loadingA.element = true
    // Stays true until both flags are set; for example, A=true and B=false gives true.
    summaries.loadingData.value = !(loadingA.element && loadingB.element)
    summaries.scrollView.visibility = View.VISIBLE
}
