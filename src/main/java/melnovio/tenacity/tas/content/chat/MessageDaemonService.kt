/*
 * Keeps the message service running in the foreground with an ongoing notification. start()
 * cancels any earlier pending attempt, polls every second on the main dispatcher until the app
 * leaves the background, then calls startService. onStartCommand posts the foreground notification
 * only while the app is in the foreground; otherwise it returns the default result without it. The
 * shared job means at most one start attempt is waiting at a time.
 */
package melnovio.tenacity.tas.content.chat

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import kotlinx.coroutines.Dispatchers
import androidx.core.app.NotificationCompat
import melnovio.tenacity.tas.content.stream.notificationChannelMessage
import core.getIoScope
import core.getStringRes
import core.isInBackground
import core.logDebug
import io.rong.imlib.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 消息后台运行
 */
class MessageDaemonService : Service() {

    companion object {

        /**
         * Shared by every call to start, so a newer call replaces an older pending attempt.
         */
        private var job: Job? = null

        fun start(context: Context) {
            job?.cancel()

            job = getIoScope().launch(Dispatchers.Main) {
                while (isInBackground()) {
                    logDebug {
                        "MessageDaemonService start isAppBackground wait"
                    }
                    delay(1000)
                }
                // Exceptions from startService are caught and discarded, with no retry.
                runCatching {
                    logDebug {
                        "MessageDaemonService start "
                    }
                    context.startService(Intent(context, MessageDaemonService::class.java))
                    logDebug {
                        "MessageDaemonService start successful"
                    }
                }
            }
        }

    }

    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // When the app is in the background, no notification is posted and startForeground is not
        // called.
        if (isInBackground()) {
            return super.onStartCommand(intent, flags, startId)
        }
        logDebug {
            "MessageDaemonService onStartCommand"
        }
        val builder = NotificationCompat.Builder(
            this,
            notificationChannelMessage
        )
        builder.setContentTitle("正在提供消息服务")
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setContentText("应用结束时该服务会自动结束")
        val actionIntent = Intent(this, MessageDaemonService::class.java)
        // Tapping the action re-delivers this intent to the service, which runs onStartCommand
        // again.
        actionIntent.action = "NULL"
        val actionPendingIntent = PendingIntent.getService(
            this,
            0,
            actionIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.addAction(
            NotificationCompat.Action.Builder(
                0,
                getStringRes(R.string.app_name),
                actionPendingIntent
            ).build()
        )
        builder.setSmallIcon(com.xiaoxinrui.pingtai.R.mipmap.ic_launcher)
        builder.setOngoing(true)
        builder.setAutoCancel(true)
        // The fixed id 999 means repeated start commands replace the same notification rather than
        // adding new ones.
        startForeground(
            999,
            builder.build()
        )
        return super.onStartCommand(intent, flags, startId)
    }


}
