/*
 * Polls the server's keep-alive endpoint in a repeating IO coroutine, but sends a request only
 * while the stored profile's gender is 1 or 2. Each request carries the current calling state and
 * whether the app is in the background. On code 0, the response either switches the calling state
 * to 1 or publishes the returned info, stamped with the server time, to keepAliveInfoLive. A set
 * of other codes stores a logout message, disconnects RTM and logs out. The wait between rounds is
 * chosen from the outcome, and stopKeepAliveTask cancels the loop.
 */
package core

import androidx.lifecycle.MutableLiveData
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.logoutOnMainThread
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.KeepAliveInfo
import melnovio.tenacity.tas.model.onFinally
import melnovio.tenacity.tas.model.processRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the running loop. startKeepAliveTask cancels any previous job before replacing it, so
 * repeated starts leave a single loop.
 */
private var keepAliveJob: Job? = null
fun startKeepAliveTask() {
    keepAliveJob?.cancel()
    keepAliveJob = getIoScope().launch(Dispatchers.IO) {
        logDebug {
            "startKeepAliveTask ${canKeepAlive()}"
        }
        while (true) {
            // Set when the server reports a call, so the next round comes after 200 ms instead of
            // the normal wait.
            var switchMode = false
            // When this is false the loop keeps running and only waits, so requests resume once
            // the profile gains a valid gender.
            if (canKeepAlive()) {
                logDebug { "startKeepAliveTask do request" }
                val response =
                    processRequest { api.keepAlive(getCallingState(), if (isInBackground()) 1 else 0) }
                response.onFinally {
                    when {
                        it.code == 0 -> {
                            if (it.data?.isCalling == 1) {
                                setCallingState(1)
                                switchMode = true
                            } else {
                                // LiveData.value is set on the main thread. The envelope's
                                // serverTime is copied into the published info.
                                withContext(Dispatchers.Main) {
                                    keepAliveInfoLive.value = it.data?.copy(
                                        serverTime = it.serverTime
                                    )
                                }
                            }

                        }

                        // These codes end the session: store the reason and log out
                        it.code in listOf(4000, 4101, 4102, 4004) -> {
                            // For code 4000 a fixed message is stored. For the other codes the
                            // server's message is stored only if it is non-empty, so an earlier
                            // stored message may remain.
                            if (it.code != 4000) {
                                if (!it.message.isNullOrEmpty()) {
                                    putStringPref("logoutMessage", it.message)
                                }
                            } else {
                                putStringPref("logoutMessage", "你的账号在其他设备登录")
                            }
                            RtmSDK.instance.disconnect2()
                            logoutOnMainThread()
                        }
                    }
                }
            }
            // For example, after a call has already been picked up, later rounds wait 4 s each.
            // With no call they wait 20 s.
            delay(
                when {
                    switchMode -> 200
                    getCallingState() == 1 -> 4000
                    else -> 20000

                }
            )
        }

    }
}

private var keepAliveCallingState: Int = 0
val keepAliveInfoLive: MutableLiveData<KeepAliveInfo> = MutableLiveData()

fun stopKeepAliveTask() {
    logDebug { "startKeepAliveTask cancel" }
    keepAliveJob?.cancel()
}

fun getCallingState() = keepAliveCallingState

/**
 * Any value other than 1 resets the calling state to 0.
 */
fun setCallingState(calling: Int) {
    keepAliveCallingState = if (calling == 1) 1 else 0
}

/**
 * Reads the stored profile up to twice. A missing profile gives false, which also blocks
 * keep-alive requests.
 */
fun hasValidGender() = loadSelfInfo()?.gender == 1 || loadSelfInfo()?.gender == 2

fun canKeepAlive(): Boolean {
    return hasValidGender()
}
