package melnovio.tenacity.tas.content

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.BestFriendInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.MutableLiveData
import core.getIoScope
import core.logDebug

private val bestFriendListState = MutableLiveData<List<BestFriendInfo>>()

fun requestMyBestFriendList() {
    logDebug { "requestMyBestFriendList" }
    getIoScope().launch(Dispatchers.IO) {
        processRequest { api.userBestFriendList(1) }
            .onSuccess {
                // A null result becomes an empty list, so the state never receives null.
                bestFriendListState.postValue(it ?: emptyList())
            }.onFailure {
                // On failure the state also gets an empty list, so a failure looks the same as
                // having no best friends.
                bestFriendListState.postValue(emptyList())
            }
    }
}

fun getBestFriendList(): MutableLiveData<List<BestFriendInfo>> {
    return bestFriendListState
}
