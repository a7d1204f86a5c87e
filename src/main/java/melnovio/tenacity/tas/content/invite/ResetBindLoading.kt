/*
 * Sets bindLoading to false on the caller's thread; onBindFailed calls it inside Main.
 */
package melnovio.tenacity.tas.content.invite

/**
 * 重置绑定按钮的加载状态
 */
internal suspend fun AtvInviteSummaries.resetBindLoading() {
    bindLoading.setValue(false)
}
