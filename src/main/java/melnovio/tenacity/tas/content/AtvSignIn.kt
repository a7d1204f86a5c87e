package melnovio.tenacity.tas.content

import android.content.Intent
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import melnovio.tenacity.tas.newui.ChooseLoginActivity
import melnovio.tenacity.tas.refreshAccount
import core.getActivityStack
import core.getIoScope

internal var signInShown = false
var lastSignInCheckTime = 0L

internal fun requireSignInPage() {
    getIoScope().launch(Dispatchers.Main) {
        // Calls within 2000 ms are dropped. For example, calls at 0 and 1500 ms run once.
        if (System.currentTimeMillis() - lastSignInCheckTime < 2000L) return@launch
        // Stamped before the signInShown test, so even calls skipped by that test restart the 2000
        // ms window.
        lastSignInCheckTime = System.currentTimeMillis()
        if (signInShown) return@launch
        val context = getActivityStack().firstOrNull() ?: return@launch
        refreshAccount()
        context.startActivity(
            Intent(context, ChooseLoginActivity::class.java)
        )
    }
}
