/*
 * Clears the reward loading state by calling totalContainer with visibility false.
 */
package az.tas.maple.content.invite

internal fun takeTodayRewardFailureUi(activity: InviteDataActivity) {
    activity.loadingTakeReward.totalContainer(visibility = false)
}
