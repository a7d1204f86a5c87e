/*
 * Acts as a pass-through launch screen: shows a layout, optionally runs one extra call for
 * notification launches, then hands off to LauncherActivity and closes.
 */
package az.tas.maple

import android.content.Intent
import android.os.Bundle
import az.tas.maple.t0.q9
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.debugLog

/**
 * 应用启动页面
 */
class LauncherMessageActivity : SuperActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "应用启动页面"
        setContentView(R.layout.launcher_activity)
        debugLog { "AtvLauncherMessage ${intent.getStringExtra("notification")}" }
        // Only a "notification" extra equal to "1" triggers the call; a missing or different value
        // skips it.
        if (intent.getStringExtra("notification") == "1") {
            q9.q9().jK(Any())
        }
        startActivity(Intent(this, LauncherActivity::class.java))
        // Finishing here keeps this screen off the back stack.
        finish()
    }
}
