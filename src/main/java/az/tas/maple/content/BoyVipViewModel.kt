/*
 * Loads VIP data for a screen and publishes it through three LiveValue fields. Each request
 * function launches a coroutine on Main, wraps each API call in processRequest, and passes the
 * onSuccess value into a field. requestVipPrivilege makes its two calls in sequence within one
 * coroutine.
 */
package az.tas.maple.content

import az.tas.maple.api
import az.tas.maple.ga.CoroutineLauncher
import az.tas.maple.hc.CoroutineDispatchers
import az.tas.maple.hc.switchContext
import az.tas.maple.model.ProductVipInfo
import az.tas.maple.model.VipTodayRewardInfo
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.z.BaseViewModel
import az.tas.maple.z.LiveValue
import core.appScope

class BoyVipViewModel : BaseViewModel() {
    val privilegeList =  LiveValue<List<String>>()
    val vipInfo = LiveValue<ProductVipInfo>()
    val todayRewardList = LiveValue<List<VipTodayRewardInfo>>()
    fun requestTodayReward(){
        CoroutineLauncher.launch(appScope(), CoroutineDispatchers.Main) {
            val result = processRequest { api.getTodayReward() }
            result.onSuccess { rewardList ->
                switchContext(CoroutineDispatchers.Main) {
                    // Set on Main, so observers get the rewards before the reset below.
                    todayRewardList.value = rewardList
                    // Reset so the same rewards are not delivered again
                    todayRewardList.value = null
                }
            }
        }
    }

    fun requestVipPrivilege() {
        CoroutineLauncher.launch(appScope(), CoroutineDispatchers.Main) {
            val result = processRequest { api.getVipPrivilege() }
            result.onSuccess { info ->
                switchContext(CoroutineDispatchers.getIoDispatcher()) {
                    // Copies the response-level weixinPayType onto every entry of vipInfoList; if
                    // info or its list is null, the copy is skipped but info is still posted.
                    info?.vipInfoList?.forEach {
                        it.appWxType = info.weixinPayType
                    }
                    // Uses postValue because this block runs on the IO dispatcher, not Main.
                    vipInfo.postValue(info)
                }
            }
            // Runs after the VIP info step whether or not that request succeeded, since nothing
            // here checks the first result.
            val privilegeResult = processRequest { api.getPrivilegeNames() }
            privilegeResult.onSuccess {
                switchContext(CoroutineDispatchers.getIoDispatcher()) {
                    privilegeList.postValue(it)
                }
            }
        }
    }
}
