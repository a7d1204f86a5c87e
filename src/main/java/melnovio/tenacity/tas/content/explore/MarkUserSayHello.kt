/*
 * Sets chatUpStatus to 1 on the matching explore user, republishes the list and helloEvent, then
 * posts a DataRefreshBus refresh.
 */
package melnovio.tenacity.tas.content.explore

import melnovio.tenacity.event.DataRefreshBus

internal fun ExploreViewModel.markUserSayHello(userId: Int?) {
    (this.exploreUsersLiveData.value ?: emptyList()).filterNotNull().map { userInfo ->
        userId?.let { userInfo.takeIf { ui -> ui.userId == it }?.copy(chatUpStatus = 1) }
            ?: userInfo
    }.let {
        this.exploreUsersLiveData.value = it
        helloEvent.value = Any()
    }
    // 数据更新~
    DataRefreshBus.getDefault().post(null)
}
