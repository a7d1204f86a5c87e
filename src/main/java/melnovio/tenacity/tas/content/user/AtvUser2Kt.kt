/*
 * Fetches one user's details on the IO dispatcher and publishes them through shared LiveData. The
 * loading flag is set before the request and cleared after success or failure. A non-null result
 * is merged into a map keyed by user id.
 */
package melnovio.tenacity.tas.content.user

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.MutableLiveData
import core.getIoScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val loading = MutableLiveData<Boolean>()
val userInfoMap = MutableLiveData<Map<Int, UserInfo?>>()

fun requestUserInfo(userId: Int) {
    getIoScope().launch(Dispatchers.IO) {
        // setValue must run on the main thread, so every LiveData write switches to Main.
        withContext(Dispatchers.Main) {
            loading.setValue(true)
        }
        val result = processRequest {
            api.userDetail(userId)
        }
        result.onSuccess {
            withContext(Dispatchers.Main) {
                if (it != null) {
                    // Adding to the map builds a new map, so observers receive a fresh value. A
                    // repeated id replaces its old entry, and a null map starts empty.
                    userInfoMap.setValue(userInfoMap.getValue().orEmpty() + (userId to it))
                }
                loading.setValue(false)
            }
        }.onFailure {
            withContext(Dispatchers.Main) {
                loading.setValue(false)
            }
        }
    }
}
