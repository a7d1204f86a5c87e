/*
 * Keeps the app in the foreground with an ongoing notification for the duration of a stream. The
 * companion's start launches a coroutine that waits until the app is no longer in the background
 * and then starts the service. The companion's stop cancels that coroutine and stops the service.
 * The single shared job field lets each start or stop cancel a launch that is still waiting.
 * onStartCommand posts the foreground notification only while the app is in the foreground.
 */
package melnovio.tenacity.tas.content.stream

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import core.getStringRes
import core.getIoScope
import core.isInBackground
import core.logDebug
import io.rong.imlib.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 通话守护服务
 */
class StreamDaemonService : Service() {
    /**
     * The service is only started, never bound, so binding returns null.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // While the app is in the background the service is not promoted to foreground, so no
        // notification is posted.
        if (isInBackground()) {
            return super.onStartCommand(intent, flags, startId)
        }
        NotificationCompat.Builder(this, notificationChannelCall).also { lo ->
            lo.setContentTitle("正在提供通话服务")
            lo.setPriority(Notification.PRIORITY_HIGH)
            lo.setContentText("通话结束时该服务会自动结束")
            val intent1 = Intent(this, StreamDaemonService::class.java)
            intent1.action = "NULL"
            // FLAG_UPDATE_CURRENT reuses the one PendingIntent with request code 0 rather than
            // creating another.
            val pendingIntent = PendingIntent.getService(
                this, 0, intent1,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            lo.addAction(
                NotificationCompat.Action.Builder(
                    0,
                    getStringRes(R.string.app_name),
                    pendingIntent
                )
                    .build()
            )
            lo.setSmallIcon(com.xiaoxinrui.pingtai.R.mipmap.ic_launcher)
            lo.setOngoing(true)
            lo.setAutoCancel(true)
            // The notification id 998 is fixed, so repeated start commands replace the same
            // notification instead of stacking new ones.
            startForeground(998, lo.build())
        }
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        /**
         * Holds the pending launch coroutine so that a later start or a stop can cancel it before
         * the service is started.
         */
        private var job: Job? = null
        fun stop(context: Context) {
            job?.cancel()
            context.stopService(Intent(context, StreamDaemonService::class.java))
        }

        fun start(context: Context) {
            job?.cancel()
            // This polls once a second while the app is in the background. For example, 3.5
            // seconds in the background gives four waits before startService runs.
            job = getIoScope().launch(Dispatchers.Main) {
                while (isInBackground()) {
                    logDebug { "StreamDaemonService start isAppBackground wait" }
                    delay(1000)
                }
                // Any exception thrown by startService is swallowed here, so a refused start only
                // skips the service.
                runCatching {
                    logDebug { "StreamDaemonService start " }
                    context.startService(Intent(context, StreamDaemonService::class.java))
                    logDebug { "StreamDaemonService start successful" }
                }
            }
        }

    }
}
