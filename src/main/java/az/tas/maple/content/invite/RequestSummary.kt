package az.tas.maple.content.invite

import az.tas.maple.model.ApiResult
import az.tas.maple.model.SelfInviteSummaryInfo
import kotlin.jvm.internal.Ref

/**
 * 处理邀请汇总信息的结果
 * 
 * @param result API 返回的汇总信息结果
 * @param loadingA 第一个加载操作的 loading 状态引用
 * @param loadingB 第二个加载操作的 loading 状态引用
 */
suspend fun InviteDataActivity.handleSummaryResult(
    result: ApiResult<SelfInviteSummaryInfo>, loadingA: Ref.BooleanRef, loadingB: Ref.BooleanRef
) {
    // Completion is recorded whether the result succeeded or failed.
    updateLoadingState(loadingA, loadingB)
}
