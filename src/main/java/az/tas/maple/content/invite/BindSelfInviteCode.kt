/*
 * On the main thread, publishes the invite code info to the activity, marks the first shared load
 * flag done, updates the loading state and makes the scroll view visible.
 */
package az.tas.maple.content.invite

import android.view.View
import az.tas.maple.model.SelfInviteCodeInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bindSelfInviteCode(
    activity: InviteDataActivity,
    info: SelfInviteCodeInfo,
    loadingA: Ref.BooleanRef,
    loadingB: Ref.BooleanRef
) = withContext(Dispatchers.Main) {
    activity.selfInviteCodeData.value = info
    // The summary binder sets loadingB, so whichever of the two runs last turns loading off.
    loadingA.element = true
    // keep loading until both requests have finished
    activity.loadingData.value = !(loadingA.element && loadingB.element)
    activity.scrollView.visibility = View.VISIBLE
}
