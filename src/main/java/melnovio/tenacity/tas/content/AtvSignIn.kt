package melnovio.tenacity.tas.content

import android.content.Intent
import melnovio.tenacity.util.d0
import melnovio.tenacity.pc.Dispatchers
import melnovio.tenacity.tas.newui.ChooseLoginActivity
import melnovio.tenacity.tas.refreshAccount
import core.getActivityStack
import core.getIoScope
import kotlin.collections.o

internal var signInShown = false
var lastSignInCheckTime = 0L

internal fun requireSignInPage() {
    d0.mM(getIoScope(), Dispatchers.Main) {
        // Calls within 2000 ms are dropped. For example, calls at 0 and 1500 ms run once.
        if (System.currentTimeMillis() - lastSignInCheckTime < 2000L) return@mM
        // Stamped before the signInShown test, so even calls skipped by that test restart the 2000
        // ms window.
        lastSignInCheckTime = System.currentTimeMillis()
        if (signInShown) return@mM
        val context = getActivityStack().o() ?: return@mM
        refreshAccount()
        context.startActivity(
            Intent(context, ChooseLoginActivity::class.java)
        )
    }
}
