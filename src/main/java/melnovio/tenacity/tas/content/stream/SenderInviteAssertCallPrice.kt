package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.model.CallFreeInfo
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Both requests run one after the other before the price sheet opens. A failed request leaves its
 * value null, and the sheet is still shown.
 */
internal suspend fun senderInviteAssertCallPrice(uid: Int, context: AppCompatActivity, callback: (Int) -> Unit) {
    var userInfo: UserInfo? = null
    processRequest { assertCallPriceUserInfoRequest(uid) }.onSuccess { info ->
        info?.let { assertCallPriceUserInfoSink(it) { stored -> userInfo = stored } }
    }
    var callFreeInfo: CallFreeInfo? = null
    processRequest { assertCallPriceFreeInfoRequest() }.onSuccess { info ->
        info?.let { assertCallPriceFreeInfoSink(it) { stored -> callFreeInfo = stored } }
    }
    withContext(Dispatchers.Main) {
        assertCallPriceDialog(context, userInfo, callFreeInfo, callback)
    }
}
