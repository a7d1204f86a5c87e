/*
 * Submits the real name and ID card number to bindName, then hides the submit loading on the main
 * thread. Success first refreshes the user's own info. A failure with code 18002 also shows a
 * toast and signs the user out.
 */
package az.tas.maple.content

import az.tas.maple.getApi
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.requestRefreshSelfInfo
import az.tas.maple.signOut
import core.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AuthActivity.requestBindNameWork(realName: String, idCard: String) {
    processRequest {
        getApi().bindName(realName, idCard)
    }
        .onSuccess {
            withContext(Dispatchers.Main) {
                // 刷新用户实名信息
                requestRefreshSelfInfo()
                peekSubmitBindNameLoading().setLoading(false)
            }
        }
        .onFailure {
            withContext(Dispatchers.Main) {
                // 认证失败后隐藏输入数据的loading
                peekSubmitBindNameLoading().setLoading(false)
                // Any other failure code only hides the loading.
                if (it.code == 18002) {
                    showToast("认证性别发生了变化，请重新登录")
                    signOut()
                }
            }
        }
}
