/*
 * On success, calls requestFrom on the activity first, then hides the reward loading container.
 */
package az.tas.maple.content.invite

internal fun takeTodayRewardSuccessUi(activity: InviteDataActivity) {
    activity.requestFrom()
    activity.loadingTakeReward.totalContainer(visibility = false)
}
