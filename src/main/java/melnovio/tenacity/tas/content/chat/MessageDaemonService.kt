package melnovio.tenacity.tas.content.chat

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import melnovio.tenacity.pc.h
import melnovio.tenacity.r3.Lo
import melnovio.tenacity.r3.Wf
import melnovio.tenacity.tas.content.stream.getMessageChannelId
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

        private var job: Job? = null

        fun start(context: Context) {
            // Only one waiting loop exists; a new call replaces the earlier one.
            job?.cancel()

            job = getIoScope().launch(h.mM()) {
                // Polls once a second until the app is in the foreground, because Android can
                // refuse service starts from the background; runCatching swallows such a failure.
                while (isInBackground()) {
                    logDebug {
                        "MessageDaemonService start isAppBackground wait"
                    }
                    delay(1000)
                }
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

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // While in the background no foreground notification is posted.
        if (isInBackground()) {
            return super.onStartCommand(intent, flags, startId)
        }
        logDebug {
            "MessageDaemonService onStartCommand"
        }
        val builder = Lo(
            this,
            getMessageChannelId()
        )
        builder.Kl("正在提供消息服务")
        builder.L1(1)
        builder.B9("应用结束时该服务会自动结束")
        val actionIntent = Intent(this, MessageDaemonService::class.java)
        actionIntent.action = "NULL"
        // FLAG_IMMUTABLE is required for pending intents on newer Android. FLAG_UPDATE_CURRENT
        // reuses a matching pending intent with the new extras.
        val actionPendingIntent = PendingIntent.getService(
            this,
            0,
            actionIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.q9(
            Wf.q9(
                0,
                getStringRes(R.string.app_name),
                actionPendingIntent
            ).q9()
        )
        builder.D7(com.xiaoxinrui.pingtai.R.mipmap.ic_launcher)
        builder.n3(true)
        builder.jK(true)
        startForeground(
            999,
            builder.g1()
        )
        return super.onStartCommand(intent, flags, startId)
    }


}
