package az.tas.maple.content.invite

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 更新邀请数据加载状态
 * 
 * 当两个加载操作都完成时，将加载状态设置为 false
 * 
 * @param loadingA 第一个加载操作的 loading 状态引用
 * @param loadingB 第二个加载操作的 loading 状态引用
 */
suspend fun InviteDataActivity.updateLoadingState(loadingA: Ref.BooleanRef, loadingB: Ref.BooleanRef) {
    // Runs on the main thread because it updates UI loading state.
    withContext(Dispatchers.Main) {
        // Marks the second load done, so loading stays on until the first also finishes.
        loadingB.element = true
        loadingDataOf().setLoading(!loadingA.element || !loadingB.element) // A 完成则 false，否则保持 true
    }
}
