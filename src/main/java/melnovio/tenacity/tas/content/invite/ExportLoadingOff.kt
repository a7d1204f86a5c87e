/*
 * Sets exportLoading to false on the caller's thread, since it does no dispatcher switch itself.
 */
package melnovio.tenacity.tas.content.invite

/**
 * 停止当前加载状态
 */
internal suspend fun AtvInviteSummaries.exportLoadingOff() {
    this.exportLoading.setValue(false)
}
