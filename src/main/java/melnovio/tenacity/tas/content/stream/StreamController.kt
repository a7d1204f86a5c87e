package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.StreamStatus
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import androidx.appcompat.app.AppCompatActivity
import core.RtmSDK
import core.logDebug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StreamController {
    private class SenderFakeInvite1(
        private val context: AppCompatActivity,
        private val userId: Int?,
        private val callType: Int,
        private val hideCamera: Int,
        private val source: Int,
        private val fakeId: Long
    ) : Function0<Unit> {
        override fun invoke() {
            // The call price is checked first; the invite is sent only from the callback, using
            // the call type that callback hands back rather than the one passed in here.
            instance.assertCallPrice(
                context,
                userId,
                callType,
                SenderFakeInvite2(userId, hideCamera, source, fakeId)
            )
        }
    }

    private class SenderFakeInvite2(
        private val userId: Int?,
        private val hideCamera: Int,
        private val source: Int,
        private val fakeId: Long
    ) : Function1<Int, Unit> {
        override fun invoke(callType: Int) {
            instance.sendInvite(userId, callType, hideCamera, source, fakeId)
        }
    }

    private class SenderInvite1(
        private val context: AppCompatActivity,
        private val userId: Int?,
        private val callType: Int,
        private val hideCamera: Int,
        private val source: Int
    ) : Function0<Unit> {
        override fun invoke() {
            instance.assertCallPrice(
                context,
                userId,
                callType,
                SenderInvite2(userId, hideCamera, source)
            )
        }
    }

    private class SenderInvite2(
        private val userId: Int?,
        private val hideCamera: Int,
        private val source: Int,
    ) : Function1<Int, Unit> {
        override fun invoke(callType: Int) {
            // Plain invites always send 0L as fakeId; only SenderFakeInvite2 forwards a real one.
            instance.sendInvite(userId, callType, hideCamera, source, 0L)
        }
    }

    /**
     * Log messages are passed as Function0, so the text is built only when logDebug invokes it.
     */
    private class SenderInviteLog(
        private val userId: Int,
    ) : Function0<String> {
        override fun invoke(): String = "Stream senderInvite $userId"
    }

    private class SenderInviteSuccessLog(
        private val userId: Int,
    ) : Function0<String> {
        override fun invoke(): String = "Stream senderInvite $userId success"
    }

    private class SenderInviteFailureLog(
        private val userId: Int,
    ) : Function0<String> {
        override fun invoke(): String = "Stream senderInvite $userId failure"
    }

    private suspend fun senderInviteRequest(
        userId: Int,            // 接收方用户ID
        callType: Int,        // 通话类型
        hideCamera: Int,
        source: Int,                // 发起位置
        fakeId: Long
    ): ApiResult<StreamStatus> {
        val api = melnovio.tenacity.tas.api
        // callType goes out as channelchanse, hideCamera as bUseNewCamera and fakeId as
        // activeClickId.
        return api.inviteCall(
            userId =userId,
            channelchanse = callType,
            bUseNewCamera = hideCamera,
            source = source,
            activeClickId = fakeId
        )
    }

    private suspend fun senderInviteOnSuccess(
        status: StreamStatus?,
        userId: Int
    ) {
        // Sender state, RTM joins and flags are all changed on the Main dispatcher.
        withContext(Dispatchers.Main) {
            instance.setIsSender(true)

            (status?.chatRoomList ?: emptyList()).let { chatRoomList ->
                instance.getRtmTopics().addAll(chatRoomList)
                // A null status gives an empty list, so no room is joined, but the sender flag,
                // the invite flag and processStatus(null) still run. Rooms are added to the topics
                // before being joined.
                chatRoomList.forEach {
                    RtmSDK.instance.joinChatRoom2(it)
                }
            }

            logDebug(
                SenderInviteSuccessLog(userId)
            )
            // The invite flag is cleared before processStatus runs.
            instance.getInviteFlag().setValue(false)
            processStatus(status)
        }
    }

    private suspend fun CoroutineScope.senderCancelInvite() {
        processRequest { senderCancelInviteRequest() }
            .onSuccess {
                withContext(Dispatchers.Main) { senderCancelInviteSuccessUi() }
            }
            .onFailure {
                withContext(Dispatchers.Main) {
                    // Only the failure path clears the cancel flag here; the success path leaves
                    // it to senderCancelInviteUi.
                    instance.getSenderCancelFlag().setValue(false)
                    logDebug { "Stream senderCancelInvite failure" }
                }
            }
    }

    private fun senderCancelInviteRequest(): ApiResult<StreamStatus> =
        cancelInviteRequest()

    private fun senderCancelInviteSuccessUi() = senderCancelInviteUi()
}
