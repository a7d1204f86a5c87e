/*
 * Fetches one user's info in a coroutine and updates two shared observable values: a loading flag
 * raised before the request and lowered after success or failure, and a map of user info keyed by
 * id.
 */
package az.tas.maple.content.user

import az.tas.maple.api
import az.tas.maple.builders.CoroutineLauncher
import az.tas.maple.coroutines.Dispatchers
import az.tas.maple.coroutines.withContext
import az.tas.maple.lifecycle.MutableLiveData
import az.tas.maple.model.UserInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import core.getScope

val loadingState = MutableLiveData<Boolean>()

val userInfoMap = MutableLiveData<Map<Int, UserInfo>>()

fun requestUserInfo(userId: Int) {
    CoroutineLauncher.launch(getScope(), Dispatchers.g1()) {
        withContext(Dispatchers.mM()) { loadingState.jK(true) }
        val result = processRequest { api.getUserInfo(userId) }
        result.onSuccess { userInfo ->
            withContext(Dispatchers.mM()) {
                // A null userInfo skips the map, but loading is still cleared.
                userInfo?.let {
                    val currentMap = userInfoMap.eT().orEmpty()
                    // Adding a pair replaces any entry with the same userId.
                    userInfoMap.jK(currentMap + (userId to it))
                }
                loadingState.jK(false)
            }
        }.onFailure {
            withContext(Dispatchers.mM()) { loadingState.jK(false) }
        }
    }
}
