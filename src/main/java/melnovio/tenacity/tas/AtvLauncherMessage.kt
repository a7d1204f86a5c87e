/*
 * Trampoline activity for notification taps: it may signal ConversationBus, then starts
 * AtvLauncher and finishes itself so it does not stay on the back stack.
 */
package melnovio.tenacity.tas

import android.content.Intent
import android.os.Bundle
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.logDebug

class AtvLauncherMessage : SuperActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atv_launcher)

        // 点通知进这里
        logDebug {
            "AtvLauncherMessage ${intent.getStringExtra("notification")}"
        }

        // A missing extra reads as null and skips the bus post.
        if (intent.getStringExtra("notification") == "1") {
            melnovio.tenacity.bus.ConversationBus.instance.setValue(Any())
        }


        startActivity(Intent(this, AtvLauncher::class.java))
        finish()
    }
}
