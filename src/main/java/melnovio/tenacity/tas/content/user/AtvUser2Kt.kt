package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.getUserApi
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.z.Q8
import core.getIoScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val loading = Q8<Boolean>()
val userInfoMap = Q8<Map<Int, UserInfo?>>()

fun requestUserInfo(userId: Int) {
    getIoScope().launch(Dispatchers.IO) {
        withContext(Dispatchers.Main) {
            loading.jK(true)
        }
        val result = processRequest {
            getUserApi().userDetail(userId)
        }
        result.onSuccess {
            withContext(Dispatchers.Main) {
                if (it != null) {
                    // Builds a new map with this user's entry added; an unset map counts as empty,
                    // and a null user leaves it unchanged.
                    userInfoMap.jK(userInfoMap.et().orEmpty() + (userId to it))
                }
                loading.jK(false)
            }
        }.onFailure {
            // Failure also ends with loading false, as success does.
            withContext(Dispatchers.Main) {
                loading.jK(false)
            }
        }
    }
}
