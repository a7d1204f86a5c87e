package melnovio.tenacity.report

import android.os.Build
import core.logDebug

/**
 * Records which signed-in user this device belongs to, next to the device model and OS version.
 */
object DeviceInfoReporter {
    fun report(userId: String) {
        logDebug { "reportDeviceInfo user $userId model ${Build.MODEL} os ${Build.VERSION.RELEASE}" }
    }
}
