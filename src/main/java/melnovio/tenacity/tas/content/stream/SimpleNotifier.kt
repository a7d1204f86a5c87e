/*
 * Builds and posts local system notifications for incoming chat messages and call invitations, and
 * helps the user reach the system notification settings. displayMessageNotifier filters a message,
 * then loads the sender's cached profile and round avatar on the IO dispatcher before switching to
 * Main to post through showMessageNotification. Every posted notification takes the next id from
 * the shared notificationIdCounter and is recorded in notificationIds, so cancelNotifications can
 * later remove all of them at once. The counter and list are top-level mutable state with no
 * locking.
 */
package melnovio.tenacity.tas.content.stream

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import me.leolin.shortcutbadger.ShortcutBadger
import kotlinx.coroutines.launch
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import melnovio.tenacity.chat.RecentIdHolder
import melnovio.tenacity.tas.AtvLauncher
import melnovio.tenacity.tas.AtvLauncherMessage
import melnovio.tenacity.tas.content.PopAlert
import melnovio.tenacity.tas.content.conversation.getCachedUserInfo
import melnovio.tenacity.tas.getSelfId
import melnovio.tenacity.tas.model.AppCallMessage
import melnovio.tenacity.tas.model.SimpleUserInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.xiaoxinrui.pingtai.R
import core.getActivityStack
import core.getAppContext
import core.getCircleCropTransform
import core.dpToPx
import core.getGlideModel
import core.getIoScope
import core.isInBackground
import core.logDebug
import core.RtmSDK
import io.rong.imlib.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The first read creates the channel on API 26 and above and then returns its id. Older versions
 * only get the id. The channel id and its visible name are the same string, and
 * isNotificationMessageChannelEnabled looks the channel up by this id.
 */
val notificationChannelMessage: String by lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION) // 设置为声音类型
            .setUsage(AudioAttributes.USAGE_NOTIFICATION) // 设置使用情境为通知
            .build()
        val mNotificationManager = getAppContext().getSystemService(NotificationManager::class.java)
        val importance: Int = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel = NotificationChannel("消息服务", "消息服务", importance)
        notificationChannel.enableVibration(false)
        notificationChannel.enableLights(false)
        // On API 26 and above this channel sound takes precedence over the builder's setSound in
        // showMessageNotification.
        notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes)
        mNotificationManager.createNotificationChannel(notificationChannel)
    }
    "消息服务"
}

/**
 * Uses the same lazy create-then-return pattern as the message channel, but with no custom sound
 * and with the launcher badge turned off.
 */
val notificationChannelCall: String by lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager = getAppContext().getSystemService(NotificationManager::class.java)
        val importance: Int = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel = NotificationChannel("通话服务", "通话服务", importance)
        notificationChannel.setShowBadge(false)
        notificationChannel.enableVibration(false)
        notificationChannel.enableLights(false)
        notificationManager.createNotificationChannel(notificationChannel)
    }
    "通话服务"
}

/**
 * Holds the last id handed out and is incremented before each notify, so the first notification
 * gets 1101. Ids run up to 3000, then wrap to 1100, and a reused id replaces any notification
 * still showing with it.
 */
var notificationIdCounter = 1100

/**
 * Ids posted since the last cancelNotifications, one entry per post. The list can hold duplicates
 * after the counter wraps and is emptied only by cancelNotifications.
 */
val notificationIds = mutableListOf<Int>()

/**
 * Posts a max-priority call-invitation notification on the message channel, not the call channel.
 * Without the notification permission it returns silently.
 */
fun displayStreamNotifier() {
    logDebug { "displayStreamNotifier check permission" }
    if (ContextCompat.checkSelfPermission(getAppContext(),
            Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
        return
    }
    logDebug { "displayStreamNotifier start" }
    val notificationBuilder = NotificationCompat.Builder(getAppContext(), notificationChannelMessage)
    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
    notificationBuilder.setContentTitle("有人邀请你进行通话")
    notificationBuilder.setContentText("点击返回")
    notificationBuilder.setSubText("")
    notificationBuilder.setAutoCancel(true)
    notificationBuilder.setTicker("有人邀请你进行通话")
    notificationBuilder.setPriority(Notification.PRIORITY_MAX)
    notificationBuilder.setWhen(System.currentTimeMillis() + 1000)
    notificationBuilder.setShowWhen(true)
    notificationBuilder.setDefaults(1)
    val intentMain2 = Intent(getAppContext(), AtvLauncher::class.java)
    intentMain2.putExtra("notification", "1")
    // NEW_TASK lets the activity start from the application context, and CLEAR_TASK makes a tap
    // replace the existing task with a fresh AtvLauncher carrying the notification extra.
    intentMain2.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

    // With request code 0 and the same intent every time, one PendingIntent is shared by all call
    // notifications, and FLAG_UPDATE_CURRENT refreshes its extras. The explicit mutability flag is
    // required from API 31.
    val pendingIntent = PendingIntent.getActivity(getAppContext(), 0, intentMain2,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    notificationBuilder.setContentIntent(pendingIntent)

    val notificationManager = getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Pre-increment then bound check: 1100 becomes 1101, and 3000 becomes 3001, which resets the
    // counter to 1100, the id then used.
    if (++notificationIdCounter > 3000) {
        notificationIdCounter = 1100
    }
    notificationIds.add(notificationIdCounter)
    notificationManager.notify(notificationIdCounter, notificationBuilder.build())
}

/**
 * From API 33 this asks the system whether app notifications are enabled, and returns false if the
 * service is missing. Below 33 it always returns true without checking.
 */
fun isNotificationsEnabled(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val notificationManager = getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.areNotificationsEnabled() ?: false
    } else {
        true
    }
}

// 渠道不存在时视为已开启
fun isNotificationMessageChannelEnabled(): Boolean {
    // Reading notificationChannelMessage here also creates the channel if it was never created, so
    // the lookup normally finds it. The channel counts as enabled only at importance HIGH or
    // above, so a user who lowered it to DEFAULT gets false.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager = getAppContext().getSystemService(NotificationManager::class.java)
        val notificationChannel = notificationManager?.getNotificationChannel(notificationChannelMessage)
        if (notificationChannel != null) {
            logDebug { "isNotificationMessageChannelEnabled ${notificationChannel.importance} " }
            notificationChannel.importance >= NotificationManager.IMPORTANCE_HIGH
        } else {
            true
        }
    } else {
        true
    }
}

/**
 * Runs on the main thread after displayMessageNotifier has prepared the sender data. A null
 * userInfo gives a generic title, null content gives a fixed fallback text, and a null avatar
 * simply leaves out the large icon.
 */
private fun showMessageNotification(
    message: Message,
    userInfo: SimpleUserInfo?,
    avatarBitmap: Bitmap?
) {
    val permission = Manifest.permission.POST_NOTIFICATIONS
    if (ContextCompat.checkSelfPermission(getAppContext(), permission) != PackageManager.PERMISSION_GRANTED) {
        return
    }
    val nickName = userInfo?.nickName ?: "新消息"
    val content = message.content?.let {
        RtmSDK.getMessageSummary(it)
    } ?: "你收到一条加密消息"

    // The unread count is clamped to at least 1: null or 0 becomes 1, and 5 stays 5. The same
    // value feeds setNumber and the launcher badge.
    val unreadCount = (RtmSDK.unreadCountFlow.value ?: 0).let { if(it < 1) 1 else it }

    val notificationBuilder = NotificationCompat.Builder(getAppContext(), notificationChannelMessage)
    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
    notificationBuilder.setContentTitle(nickName)
    notificationBuilder.setContentText(content)
    if (avatarBitmap != null) {
        notificationBuilder.setLargeIcon(avatarBitmap)
    }
    notificationBuilder.setSubText("")
    notificationBuilder.setAutoCancel(true)
    notificationBuilder.setTicker("你收到一条新消息")
    notificationBuilder.setPriority(Notification.PRIORITY_HIGH)
    notificationBuilder.setWhen(System.currentTimeMillis() + 1000)
    notificationBuilder.setShowWhen(true)
    notificationBuilder.setDefaults(1)
    notificationBuilder.setNumber(unreadCount)
    notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
    val intentMain2 = Intent(getAppContext(), AtvLauncherMessage::class.java)
    intentMain2.putExtra("notification", "1")
    intentMain2.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

    // Same request code 0 as the call notification, but the target class differs, so the two
    // PendingIntents stay separate. Without FLAG_UPDATE_CURRENT, an existing matching
    // PendingIntent is reused unchanged.
    val pendingIntent = PendingIntent.getActivity(getAppContext(), 0, intentMain2,
        PendingIntent.FLAG_IMMUTABLE)
    notificationBuilder.setContentIntent(pendingIntent)

    val notificationManager = getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (++notificationIdCounter > 3000) {
        notificationIdCounter = 1100
    }
    notificationIds.add(notificationIdCounter)
    val notification = notificationBuilder.build()
    // The badge is set from the built notification with the same count, before the notification is
    // posted.
    ShortcutBadger.applyNotification(getAppContext(), notification, unreadCount)
    notificationManager.notify(notificationIdCounter, notification)
}

/**
 * The positive button opens settings for the given channelId. The negative button calls
 * onDialogCancel, which has an empty body.
 */
fun showNotificationPermissionAlert(
    context: Context,
    channelId: String
) {
    val builder = PopAlert.Builder(context)
    builder.setTitle("通知权限-消息悬浮通知")
    builder.setMessage("开启消息服务【悬浮通知权限】后能在应用外收到消息并且展示悬浮通知")
    val positiveButton: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog1, which ->
        openNotificationSettings(channelId, dialog1, which)
    }
    builder.setPositiveButton("去开启", positiveButton)
    val negativeButton: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog1, which -> // 取消操作
        onDialogCancel(dialog1, which)
    }
    builder.setNegativeButton("取消", negativeButton)
    builder.show() // 创建并显示对话框
}

/**
 * Entry point for an incoming message. It checks permission, filters the message, decides whether
 * to notify, and then hands off to a coroutine.
 */
fun displayMessageNotifier(message: Message) {
    val permission = Manifest.permission.POST_NOTIFICATIONS
    if (ContextCompat.checkSelfPermission(getAppContext(), permission) != PackageManager.PERMISSION_GRANTED) {
        return
    }
    // Null when the sender id is missing or not numeric.
    val targetUserId = message.senderUserId?.toIntOrNull()
    // Stops when the summary is empty, when the content is an AppCallMessage, or when the sender
    // is the current user.
    message.content.takeIf { RtmSDK.getMessageSummary(it).isNotEmpty() && it !is AppCallMessage
            && getSelfId().toString() != message.senderUserId
    } ?: return
    // Notifies when the app is in the background or when the sender is not in RecentIdHolder.ids.
    // Example: in the foreground with sender 42 listed, nothing is shown.
    if (isInBackground()|| !targetUserId.let {
            RecentIdHolder.ids.contains(it)
        }) {
        // IO dispatcher, because the profile lookup and loadAvatarBitmap block until the image
        // loads. Posting then switches back to Main.
        getIoScope().launch(Dispatchers.IO) {
            val messageUser = targetUserId.getCachedUserInfo()
            // A missing profile or picture gives an empty URL, so loadAvatarBitmap returns null
            // without making a request.
            val avatarUrl = messageUser?.profilePicture.orEmpty()
            val largeBitmap = loadAvatarBitmap(avatarUrl)
            withContext(Dispatchers.Main) {
                showMessageNotification(message, messageUser, largeBitmap)
            }
        }
    }
}

/**
 * Cancels every id recorded so far, then clears the list so the next call does nothing until new
 * notifications are posted.
 */
fun cancelNotifications() {
    if (notificationIds.isEmpty()) return //避免不必要操作
    val notificationManager = getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    for (id in notificationIds) {
        notificationManager.cancel(id)
    }
    notificationIds.clear()
}

//region 通知
fun openNotificationSettings(
    channelId: String,
    dialog1: DialogInterface,
    which: Int
) {
    // API 26 and above open the settings page of the given channel. Older versions, which have no
    // channels, open the app details page instead.
    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, getAppContext().packageName)
            putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
        }
    } else { // Android 8.0 以下的方法
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.parse("package:" + getAppContext().packageName)
        }
    }
    // Starts settings from the first activity in the stack. If the stack is empty, nothing
    // happens.
    val activity: AppCompatActivity? = getActivityStack().firstOrNull() as AppCompatActivity?
    activity?.startActivity(intent)
}

fun onDialogCancel(
    dialog1: DialogInterface,
    which: Int
) {
    // 取消操作，可以在这里处理关闭对话框后的逻辑
}

/**
 * Requests a 50dp square, circle-cropped bitmap and blocks on submit().get(), so it must run off
 * the main thread. Any Throwable is printed and turned into null, so the notification still posts
 * without an avatar.
 */
private fun loadAvatarBitmap(avatarUrl: String?) : Bitmap? {
    if (avatarUrl.isNullOrEmpty()) return null
    return try {
        Glide.with(getAppContext()).asBitmap().load(getGlideModel(avatarUrl, 50.dpToPx, 50.dpToPx, false))
            .apply(RequestOptions().transform(getCircleCropTransform()))
            .submit().get()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
//endregion
