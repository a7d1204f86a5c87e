package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.appcompat.app.AppCompatActivity
import com.xiaoxinrui.pingtai.R
import core.getStringRes
import melnovio.tenacity.tas.content.PopAlert
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadInviteCallPrice(
    uid: Int,
    context: AppCompatActivity?,
    callback: (time: Int) -> Unit
) {
    var price: Int? = null
    var loginName: String? = null

    // Both requests run one after the other; either value stays null if its request fails.
    processRequest { api.getLoginName(uid) }.onSuccess { loginName = it }
    processRequest { api.getVideoCallPrice() }.onSuccess { price = it }

    // Runs on the main thread; showInviteCallPrice gets null for the login name or price if that
    // request failed.
    withContext(Dispatchers.Main) {
        showInviteCallPrice(loginName, price, callback, context)
    }

}

/**
 * Clears the assert flag, then asks to confirm a video call at the queried rate; confirming hands
 * back call type 2.
 */
internal fun showInviteCallPrice(
    loginName: String?,
    price: Int?,
    callback: (Int) -> Unit,
    context: AppCompatActivity?
) {
    StreamController.getInviteAssertFlag().setValue(false)
    context ?: return
    val unit = getStringRes(R.string.in_coin)
    PopAlert.Builder(context)
        .setTitle("视频通话")
        .setMessage("${loginName.orEmpty()}（${price ?: 0}${unit}/分钟）")
        .setPositiveButton("呼叫") { _, _ -> callback(2) }
        .setNegativeButton("取消") { _, _ -> }
        .show()
}
