/*
 * Parses JSON signalling text and dispatches it by its method field. A peerMessage whose callInfo
 * parses into a StreamStatus is applied only when its serverTime is ahead of ServerClock, and the
 * clock is advanced first. Without a status, the action field either posts a toast value or
 * prepends a like line to the message list. An app:1v1mute message changes RtcSDK mute state only
 * while callStatus is 3 and the request is under 30 seconds old. Any exception is caught and its
 * stack trace printed.
 */
package az.tas.maple.content.live

import az.tas.maple.a1.ServerClock
import az.tas.maple.ga.SpanBuilder
import az.tas.maple.model.StreamStatus
import core.RtcSDK
import core.fromJson
import core.logLazy
import org.json.JSONObject

object LiveControllerInitialize2 : (String?) -> Unit {
    override fun invoke(message: String?) {
        if (message == null) return
        try {
            logLazy { "StreamController receive $message" }
            val json = JSONObject(message)
            val method = json.optString("method", "")
            logLazy { "StreamController method $method" }
            when (method) {
                "peerMessage" -> {
                    val data = json.optJSONObject("data")
                    val callInfo = data?.optJSONObject("callInfo")?.toString()
                    val status = fromJson(callInfo, StreamStatus::class.java)
                    // A missing data object or serverTime field reads as 0.
                    val serverTime = data?.optLong("serverTime") ?: 0L
                    if (status != null) {
                        // Only newer server states are applied
                        if (serverTime > ServerClock.now()) {
                            ServerClock.sync(serverTime)
                            LiveController.processStreamStatus(status)
                        }
                        // A parsed status ends handling even when it is not newer, so its action
                        // field is never read.
                        return@invoke
                    }
                    val action = data?.optString("action")
                    if (action == "hideStreamPreview") {
                        val paramsHideId = data!!.optString("paramsHideId", "")
                        LiveController.toastMessage.postValue(paramsHideId)
                    } else if (action== "like"){
                        // Copies the current list so that a new list is posted, with the newest
                        // line at index 0.
                        val newMessages = LiveController.messages.value.orEmpty().toMutableList()
                        val userName = data!!.optJSONObject("user")?.optString("nickName", "")
                        newMessages.add(0, SpanBuilder().apply { append("${userName}觉得很赞") })
                        LiveController.messages.postValue(newMessages)
                    }
                }

                "app:1v1mute" -> {
                    if (LiveController.currentStatus?.callStatus != 3) return
                    val data = json.optJSONObject("data")
                    // Mute requests older than 30 seconds are ignored
                    if (data != null && data.optLong("invokeTime", 0) > System.currentTimeMillis() - 30000) {
                        // Any mute value other than 1 or 0, including a missing one, becomes null
                        // and is passed to RtcSDK as is.
                        val mute = when (data.optInt("mute", -1)) {
                            1 -> true
                            0 -> false
                            else -> null
                        }
                        val type = data.optString("type", "")
                        RtcSDK.setMute(type, mute)
                    }
                }

                "app:text", "app:gift", "app:forbiddenStream" -> {}

                else -> {}
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
