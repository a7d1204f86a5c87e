/*
 * Applies a successful accept-invite result on the main dispatcher. Each chat room is added as an
 * RTM topic and joined, then the accept flag is cleared and the result is processed. A null result
 * joins no rooms and processes a null status.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.StreamStatus
import core.RtmSDK
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//切换主线程
internal suspend fun StreamControllerReceiverAcceptInviteSuccess(result: StreamStatus?) {
    withContext(Dispatchers.Main) {
        val chatRoomList = result?.chatRoomList.orEmpty()
        //添加Rtm订阅-仅RTM
        StreamController.getRtmTopics().addAll(chatRoomList)
        //加入聊天室-仅RTM
        chatRoomList.forEach { RtmSDK.instance.joinChatRoom2(it) }
        logDebug { "Stream receiverAcceptInvite success" }
        //重置
        StreamController.getReceiverAcceptFlag().value = false
        //更新状态
        StreamController.processStreamStatus(result)
    }
}
