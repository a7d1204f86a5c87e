/*
 * On the main thread, publishes the invite summary to the activity, marks the second shared load
 * flag done, updates the loading state and makes the scroll view visible.
 */
package az.tas.maple.content.invite

import android.view.View
import az.tas.maple.model.SelfInviteSummaryInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bindSelfInviteSummary(
    activity: InviteDataActivity,
    info: SelfInviteSummaryInfo,
    loadingA: Ref.BooleanRef,
    loadingB: Ref.BooleanRef
) = withContext(Dispatchers.Main) {
    activity.selfInviteSummaryData.value = info
    // The code binder sets loadingA, so loading ends only after both binders have run.
    loadingB.element = true
    // keep loading until both requests have finished
    activity.loadingData.value = !(loadingA.element && loadingB.element)
    activity.scrollView.visibility = View.VISIBLE
}
