/*
 * On the main thread, marks the first of two shared load flags done and recomputes the activity's
 * loading state from both flags, so loading ends only when both are set.
 */
package az.tas.maple.content.invite

import az.tas.maple.model.ApiResult
import az.tas.maple.model.SelfInviteCodeInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applySelfInviteCodeResult(
    result: ApiResult<SelfInviteCodeInfo>,
    activity: InviteDataActivity,
    loadingA: Ref.BooleanRef,
    loadingB: Ref.BooleanRef
) = withContext(Dispatchers.Main) {
    // Example: with loadingB still false, !(true && false) keeps loadingData true.
    loadingA.element = true
    // keep loading until both requests have finished
    activity.loadingData.value = !(loadingA.element && loadingB.element)
}
