package az.tas.maple.content.live

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import androidx.core.app.NotificationCompat

import core.appScope
import core.isAppBackground
import core.log
import core.stringOf

import io.rong.imlib.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LiveDaemonService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The foreground notification is posted only while the app is not in the background.
        // Otherwise the service runs as a plain started service with no notification.
        if (!isAppBackground()) {
            val builder = NotificationCompat.Builder(this, notificationChannelId())
            builder.setContentText("正在提供通话服务")
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            builder.setSubText("通话结束时该服务会自动结束")
            val actionIntent = Intent(this, LiveDaemonService::class.java)
            // onStartCommand never reads this action, so tapping the notification action just
            // starts this service again.
            actionIntent.action = "NULL"
            val pendingIntent = PendingIntent.getService(
                this,
                0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val action = NotificationCompat.Action.Builder(0, stringOf(R.string.app_name), pendingIntent)
            builder.addAction(action.build())
            builder.setSmallIcon(com.xiaoxinrui.pingtai.R.mipmap.ic_launcher)
            builder.setOngoing(true)
            builder.setAutoCancel(true)
            startForeground(998, builder.build())
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        private var daemonJob: Job? = null

        fun start(context: Context) {
            // Cancelling the previous job leaves at most one waiting loop, so repeated calls
            // restart the wait.
            daemonJob?.cancel()
            daemonJob = appScope().launch(Dispatchers.IO) {
                // The service is only started once the app is in the foreground
                while (isAppBackground()) {
                    log { "StreamDaemonService start isAppBackground wait" }
                    // Polls once a second with no timeout. The loop ends only when the app reaches
                    // the foreground or stop() cancels the job.
                    delay(1000)
                }
                try {
                    log { "StreamDaemonService start " }
                    context.startService(Intent(context, LiveDaemonService::class.java))
                    log { "StreamDaemonService start successful" }
                } catch (e: Throwable) {
                }
            }
        }

        fun stop(context: Context) {
            // Cancel first, so a loop still waiting cannot start the service after it has been
            // stopped.
            daemonJob?.cancel()
            context.stopService(Intent(context, LiveDaemonService::class.java))
        }
    }

}
