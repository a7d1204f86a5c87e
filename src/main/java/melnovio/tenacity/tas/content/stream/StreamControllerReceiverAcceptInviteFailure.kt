/*
 * On an accept-invite failure, clears the receiver accept flag. Only for code 13002 is the stream
 * then reset to the idle status; other codes leave the status unchanged.
 */
package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.helper.AppHelper
import melnovio.tenacity.tas.model.ApiResult
import melnovio.tenacity.tas.model.StreamStatus
import core.logDebug

//处理错误
internal suspend fun StreamControllerReceiverAcceptInviteFailure(it: ApiResult<StreamStatus>) {
    logDebug { "Stream receiverAcceptInvite failure" }
    //重置
    StreamController.getReceiverAcceptFlag().value = false
    //按照错误类型转换成对应的本地状态
    when (it.code) {
        13002 -> {
            StreamController.processStreamStatus(AppHelper.idleStreamStatus())
        }
    }
}
