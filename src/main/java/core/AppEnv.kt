/*
 * Offers a hidden switch between the release and debug environments in debug builds. Every eighth
 * call to showEnvSheet opens a sheet on the top activity. Either choice stores the env preference,
 * signs out, finishes all activities and then kills the process after delay(1000L).
 */
package core

import android.content.DialogInterface
import android.os.Process
import melnovio.tenacity.tas.content.PopSheet
import melnovio.tenacity.tas.signOut
import kotlinx.coroutines.delay

object AppEnv {

    private var switchCount = 0L



    private fun onReleaseClick(dialog: DialogInterface, which: Int) {
        putStringPref("env", "release")
        signOut()
        finishAllActivities()
        io {
            delay(1000L)
            Process.killProcess(Process.myPid())
        }
    }

    private fun onDebugClick(dialog: DialogInterface, which: Int) {
        putStringPref("env", "debug")
        signOut()
        finishAllActivities()
        io {
            delay(1000L)
            Process.killProcess(Process.myPid())
        }
    }

    fun showEnvSheet() {
        if(!isDebug()) return
        // The count grows even when no activity is available, so calls 8 and 16, for example, open
        // the sheet only if an activity is on the stack at that moment.
        switchCount++
        if (switchCount % 8 == 0L) {
            val act = getActivityStack().lastOrNull() ?: return
            PopSheet.Builder(act)
                .addItem("release") { dialog, which ->
                    onReleaseClick(dialog, which)
                }
                .addItem("debug") { dialog, which ->
                    onDebugClick(dialog, which)
                }
                .create()
                .show()
        }
    }
}
