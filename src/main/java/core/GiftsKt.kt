package core

import android.util.Log
import melnovio.tenacity.tas.getUserApi
import melnovio.tenacity.tas.getUserId
import melnovio.tenacity.tas.model.GiftInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.refreshAccount
import melnovio.tenacity.util.CoroutineLauncher
import melnovio.tenacity.z.Q8
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

fun selectGift(info: GiftInfo?, fromBackpack: Boolean = false) {
    // This flag is stored on every call, even when the selection itself stays the same.
    selectedFromBackpack = fromBackpack
    // Only a gift with a different id replaces the selection, so choosing the same gift again
    // keeps it unchanged. Null to null is also treated as no change.
    if (info?.id != selectedGift.et()?.id) {
        selectedGift.jK(info)
    }
}

val memberGiftList: Q8<List<GiftInfo>> = Q8()
val backpackGiftList: Q8<List<GiftInfo>> = Q8()
val sendingGift: Q8<Boolean> = Q8()
val selectedGift: Q8<GiftInfo?> = Q8()
val sendSuccess: Q8<Any?> = Q8()
val sendError: Q8<Any?> = Q8()
val giftListLoading: Q8<Boolean> = Q8()
val backpackLoading: Q8<Boolean> = Q8()
var selectedFromBackpack: Boolean = false


fun requestGiftList(memberId: Int) {
  giftListLoading.jK(true)
  CoroutineLauncher
    .launchCoroutine(getIoScope(), Dispatchers.IO) {
      processRequest {
        getUserApi().giftList(memberId)
      }.onSuccess {
          withContext(Dispatchers.Main) {
            memberGiftList.jK(it ?: listOf())
            giftListLoading.jK(false)
          }
      }.onFailure {
          withContext(Dispatchers.Main) {
            giftListLoading.jK(false)
          }
      }
    }
}

fun preloadGiftResource() {
  CoroutineLauncher.launchCoroutine(
    getIoScope(), Dispatchers.IO
  ) {
    processRequest {
      // With no user id available, the list is requested for id 0.
      getUserApi().giftList(getUserId() ?: 0)
    }.onSuccess { giftList ->
        val data = giftList ?: listOf()
        withContext(Dispatchers.Main) {
          memberGiftList.jK(data)
          giftListLoading.jK(false)
        }
        // Downloads start only after the list is published, so the list appears without waiting
        // for them. Files are fetched one at a time.
        download(data)
    }.onFailure {
        withContext(Dispatchers.Main) {
          giftListLoading.jK(false)
        }
    }
  }
}

fun requestSendGift(userId: Int, giftId: Int) {
  sendingGift.jK(true)
  CoroutineLauncher
    .launchCoroutine(getIoScope(), Dispatchers.IO) {
      processRequest {
        getUserApi().sendGift(userId, giftId)
      }.onSuccess {
          withContext(Dispatchers.Main) {
            refreshAccount()
            sendingGift.jK(false)
            // Emit a one-shot event, then clear it so it is not delivered again.
            sendSuccess.jK(Any())
            sendSuccess.jK(null)
          }
      }.onFailure { (code, message) ->
          withContext(Dispatchers.Main) {
            sendingGift.jK(false)
            // Only code 4005 passes its message to sendError, cleared right away like sendSuccess.
            // Any other failure just ends the sending state.
            if (code == 4005) {
              sendError.jK(message)
              sendError.jK(null)
            }
          }
      }
    }
}

fun requestBackpackGiftList(){
  Log.d("backpackGiftList","requestBackpackGiftList")
   backpackLoading.jK(true)
  CoroutineLauncher
    .launchCoroutine(getIoScope(), Dispatchers.IO) {
      processRequest {
        getUserApi().backpackGiftList()
      }.onSuccess {
          Log.d("backpackGiftList","requestBackpackGiftList   onSuccess")
          withContext(Dispatchers.Main) {
            Log.d("backpackGiftList",it.toString())
            backpackGiftList.jK(it ?: listOf())
            backpackLoading.jK(false)
          }
      }.onFailure {
          Log.d("backpackGiftList","requestBackpackGiftList   onFailure")
          withContext(Dispatchers.Main) {
            backpackLoading.jK(false)
          }
      }
    }
}


fun requestSendBackpackGift(userId: Int, giftId: Int) {
  sendingGift.jK(true)
  CoroutineLauncher
    .launchCoroutine(getIoScope(), Dispatchers.IO) {
      processRequest {
        getUserApi().sendBackpackGift(userId, giftId)
      }.onSuccess {
          withContext(Dispatchers.Main) {
            // This launches its own coroutine, so sendingGift clears without waiting for the
            // reload.
            requestBackpackGiftList()
            sendingGift.jK(false)
          }
      }.onFailure { (code, message) ->
          withContext(Dispatchers.Main) {
            sendingGift.jK(false)
            // Same 4005 rule as requestSendGift.
            if (code == 4005) {
              sendError.jK(message)
              sendError.jK(null)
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
    val result = syncDownload(it)
    logDebug {
      "preloadGiftResource ${it.giftName} ${it.srcUrl} download result $result"
    }
  }
}

private suspend fun syncDownload(gift: GiftInfo): Boolean {
  // A gift without srcUrl counts as a failed download and is skipped.
  val srcUrl = gift.srcUrl ?: return false
  return suspendCancellableCoroutine { continuation ->
    requireDownloadFile(
      srcUrl
    ) {
      // The coroutine resumes only through this callback. If the callback never fires, the loop in
      // download waits here until the scope is cancelled.
      continuation.resume(true)
    }
  }
}
