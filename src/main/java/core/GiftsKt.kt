/*
 * Keeps gift-panel state in top-level LiveData holders and fills them from the api in coroutines
 * started on the IO scope, switching to the main dispatcher before each LiveData write in those
 * coroutines. Each request function sets its loading or sending flag with setValue before
 * launching, so LiveData requires it to be called on the main thread. Every flag is cleared on
 * both success and failure. Sends publish one-shot events by setting a value and then null, and
 * preloadGiftResource also downloads each gift's source file after publishing the list.
 */
package core

import android.util.Log
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.model.GiftInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.refreshAccount
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * The backpack flag is always updated, but selectedGift is only set when the id differs, so
 * picking id 5 again while 5 is selected does not notify observers; a null info compares as a null
 * id.
 */
fun selectGift(info: GiftInfo?, fromBackpack: Boolean = false) {
    selectedFromBackpack = fromBackpack
    if (info?.id != selectedGift.getValue()?.id) {
        selectedGift.setValue(info)
    }
}

val memberGiftList: MutableLiveData<List<GiftInfo>> = MutableLiveData()
val backpackGiftList: MutableLiveData<List<GiftInfo>> = MutableLiveData()
val sendingGift: MutableLiveData<Boolean> = MutableLiveData()
val selectedGift: MutableLiveData<GiftInfo?> = MutableLiveData()
val sendSuccess: MutableLiveData<Any?> = MutableLiveData()
val sendError: MutableLiveData<Any?> = MutableLiveData()
val giftListLoading: MutableLiveData<Boolean> = MutableLiveData()
val backpackLoading: MutableLiveData<Boolean> = MutableLiveData()
/**
 * Plain field, not observable; observers of selectedGift should read it alongside the selection.
 */
var selectedFromBackpack: Boolean = false


fun requestGiftList(memberId: Int) {
  giftListLoading.setValue(true)
  getIoScope().launch(Dispatchers.IO) {
      processRequest {
        api.giftList(memberId)
      }.onSuccess {
          withContext(Dispatchers.Main) {
            // A null response becomes an empty list, so observers never receive null from this
            // path.
            memberGiftList.setValue(it ?: listOf())
            giftListLoading.setValue(false)
          }
      }.onFailure {
          withContext(Dispatchers.Main) {
            giftListLoading.setValue(false)
          }
      }
    }
}

fun preloadGiftResource() {
  getIoScope().launch(Dispatchers.IO) {
    processRequest {
      // With no self id, the list is requested for id 0.
      api.giftList(getSelfId() ?: 0)
    }.onSuccess { giftList ->
        val data = giftList ?: listOf()
        withContext(Dispatchers.Main) {
          memberGiftList.setValue(data)
          giftListLoading.setValue(false)
        }
        // Runs back on IO after the main-thread block returns, so the loading flag is already
        // false while files download.
        download(data)
    }.onFailure {
        withContext(Dispatchers.Main) {
          giftListLoading.setValue(false)
        }
    }
  }
}

fun requestSendGift(userId: Int, giftId: Int) {
  sendingGift.setValue(true)
  getIoScope().launch(Dispatchers.IO) {
      processRequest {
        api.sendGift(userId, giftId)
      }.onSuccess {
          withContext(Dispatchers.Main) {
            refreshAccount()
            sendingGift.setValue(false)
            // Emit a one-shot event, then clear it so it is not delivered again.
            sendSuccess.setValue(Any())
            sendSuccess.setValue(null)
          }
      }.onFailure { (code, message) ->
          withContext(Dispatchers.Main) {
            sendingGift.setValue(false)
            // Only code 4005 surfaces its message; any other failure just clears the sending flag.
            if (code == 4005) {
              sendError.setValue(message)
              sendError.setValue(null)
            }
          }
      }
    }
}

fun requestBackpackGiftList(){
  Log.d("backpackGiftList","requestBackpackGiftList")
   backpackLoading.setValue(true)
  getIoScope().launch(Dispatchers.IO) {
      processRequest {
        api.backpackGiftList()
      }.onSuccess {
          Log.d("backpackGiftList","requestBackpackGiftList   onSuccess")
          withContext(Dispatchers.Main) {
            Log.d("backpackGiftList",it.toString())
            backpackGiftList.setValue(it ?: listOf())
            backpackLoading.setValue(false)
          }
      }.onFailure {
          Log.d("backpackGiftList","requestBackpackGiftList   onFailure")
          withContext(Dispatchers.Main) {
            backpackLoading.setValue(false)
          }
      }
    }
}


fun requestSendBackpackGift(userId: Int, giftId: Int) {
  sendingGift.setValue(true)
  getIoScope().launch(Dispatchers.IO) {
      processRequest {
        api.sendBackpackGift(userId, giftId)
      }.onSuccess {
          withContext(Dispatchers.Main) {
            // Runs on Main, which the reload needs because it calls setValue on backpackLoading
            // before launching.
            requestBackpackGiftList()
            sendingGift.setValue(false)
          }
      }.onFailure { (code, message) ->
          withContext(Dispatchers.Main) {
            sendingGift.setValue(false)
            if (code == 4005) {
              sendError.setValue(message)
              sendError.setValue(null)
            }
          }
      }
    }
}

private suspend fun download(list: List<GiftInfo>) {
  list.forEach {
    logDebug {
      "preloadGiftResource ${it.giftName} ${it.srcUrl} download start"
    }
    // Each download is awaited before the next starts, so the files are fetched strictly in list
    // order.
    val result = syncDownload(it)
    logDebug {
      "preloadGiftResource ${it.giftName} ${it.srcUrl} download result $result"
    }
  }
}

private suspend fun syncDownload(gift: GiftInfo): Boolean {
  // A gift with no srcUrl reports false without downloading.
  val srcUrl = gift.srcUrl ?: return false
  return suspendCancellableCoroutine { continuation ->
    requireDownloadFile(
      srcUrl
    ) {
      // The result is true only once the download callback runs; until then the coroutine, and the
      // loop in download, stay suspended.
      continuation.resume(true)
    }
  }
}
