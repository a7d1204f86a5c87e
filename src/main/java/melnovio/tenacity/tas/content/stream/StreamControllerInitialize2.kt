/*
 * Parses a push command string as JSON and branches on its "method" field. For "peerMessage", a
 * callInfo that parses into a StreamStatus is applied only when its serverTime is newer than the
 * stored one. Without a callInfo, the data's action either posts a hide id to the error message
 * holder or prepends a like line to the message list. "app:1v1mute" reaches StreamSDK only during
 * call status 3 and only for recent commands. Any exception, such as malformed JSON, is caught and
 * printed, so a bad command is simply dropped.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.helper.AppHelper
import melnovio.tenacity.tas.model.StreamStatus
import melnovio.tenacity.util.SpannableBuilder
import core.StreamSDK
import core.fromJson2
import core.logDebug
import org.json.JSONObject

//initialize 中注册的推流命令处理函数
internal object StreamControllerInitialize2 : Function1<String?, Unit> {

    override fun invoke(cmd: String?) {
        try {
            // A null command is ignored before any parsing or logging.
            cmd ?: return
            core.logDebug { "Stream process cmd originValue $cmd" }
            val jsonObject = JSONObject(cmd)
            // A missing method becomes an empty string, which matches no branch and does nothing.
            val method = jsonObject.optString("method", "")
            core.logDebug { "Stream process cmd $method" }
            when (method) {
                "peerMessage" -> {
                    val callInfo = jsonObject.optJSONObject("data")?.optJSONObject("callInfo")?.toString()
                    val streamStatus = callInfo.fromJson2<StreamStatus>()
                    // serverTime falls back to 0 when data or the key is missing, which cannot
                    // pass the strictly-greater check below unless the stored time is negative.
                    val serverTime = jsonObject.optJSONObject("data")?.optLong("serverTime") ?: 0
                    if (streamStatus != null) {
                        // Strictly greater, so a status with the same serverTime as the last one
                        // is treated as a duplicate. For example, with a stored 1000, an incoming
                        // 1000 or 999 is skipped.
                        if (serverTime > AppHelper.lastServerTime()) {
                            AppHelper.setLastServerTime(serverTime)
                            StreamController.processStreamStatus(streamStatus)
                        }
                    } else {
                        when (jsonObject.optJSONObject("data")?.optString("action")) {
                            "hideStreamPreview" -> {
                                val paramsHideId = jsonObject.optJSONObject("data")?.optString("paramsHideId", "")
                                StreamController.getErrorMessage().postValue(paramsHideId)
                            }

                            "like" -> {
                                val streamController = StreamController
                                // A fresh list copy is built and assigned, with the new line
                                // inserted at index 0 so the newest entry comes first.
                                streamController.getMessageList().value = (streamController.getMessageList().value
                                    ?: listOf()).toMutableList().also {
                                    val nickName = jsonObject.optJSONObject("data")?.optJSONObject("user")?.optString("nickName", "")
                                    val builder = SpannableBuilder()
                                    builder.appendText("${nickName}觉得很赞")
                                    it.add(0, builder)
                                }
                            }
                        }
                    }
                }

                "app:1v1mute" -> {
                    //通话状态不为 3 时不处理
                    if (null == StreamController.getStreamStatus()?.callStatus?.takeIf { it == 3 }) return@invoke

                    //禁麦禁言
                    val data = jsonObject.optJSONObject("data") ?: return@invoke
                    val invokeTime = data.optLong("invokeTime", 0)
                    // Only commands issued within the last 30 seconds are applied. A missing
                    // invokeTime defaults to 0 and is always dropped.
                    if (invokeTime > System.currentTimeMillis() - 30000) {
                        val mute = data.optInt("mute", -1)
                        // mute 1 maps to true and 0 to false. Any other or missing value passes
                        // null.
                        StreamSDK.mutePublishStream(data.optString("type", ""), if (mute == 1) true else if (mute == 0) false else null)
                    }
                }

                "app:gift" -> {

                }

                "app:forbiddenStream" -> {

                }

                "app:text" -> {

                }
            }
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }

}
