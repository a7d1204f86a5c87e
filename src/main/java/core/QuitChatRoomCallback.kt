/*
 * Quit chat room callback that only writes debug logs, with the error code on failure.
 */
package core

import io.rong.imlib.RongIMClient

class QuitChatRoomCallback : RongIMClient.OperationCallback() {
    override fun onError(code: RongIMClient.ErrorCode) {
        logDebug { "RtmSDK quitChatRoom onError $code" }
    }

    override fun onSuccess() {
        logDebug { "RtmSDK quitChatRoom onSuccess" }
    }
}
