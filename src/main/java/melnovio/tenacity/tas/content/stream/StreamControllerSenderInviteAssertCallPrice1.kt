package melnovio.tenacity.tas.content.stream

import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.appcompat.app.AppCompatActivity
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
