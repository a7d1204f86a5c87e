/*
 * Posts local notifications for incoming chat messages and call invitations, and sets up the
 * Android channels they use. Channel ids come from lazily created channels, so on Android 8 and
 * later the first lookup also registers the channel. displayMessageNotifier decides on the
 * caller's thread whether a message should notify. It then loads the sender's info and avatar in a
 * coroutine and switches context to build and post the notification. Both posting paths take ids
 * from one shared counter and record them in one list, which cancelNotifications later walks to
 * remove every tracked notification.
 */
package az.tas.maple.content.live

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import az.tas.maple.LauncherActivity
import az.tas.maple.LauncherMessageActivity
import az.tas.maple.content.PopAlert
import az.tas.maple.content.conversation.getCachedUserInfo
import az.tas.maple.fc.NumberParser
import az.tas.maple.ga.launch
import az.tas.maple.getSelfId
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.withContext
import az.tas.maple.j3.ImageRequestOptions
import az.tas.maple.jb.ListUtils
import az.tas.maple.model.AppCallMessage
import az.tas.maple.model.SimpleUserInfo
import az.tas.maple.pr.PermissionChecker
import az.tas.maple.r3.NotificationBuilder
import az.tas.maple.uc.BadgeSupport
import az.tas.maple.v0.ActiveChatRegistry
import az.tas.maple.w.ActivityHolder

import com.bumptech.glide.Glide
import com.xiaoxinrui.pingtai.R

import core.RtmSDK
import core.activityStack
import core.appContext
import core.appScope
import core.dpToPx
import core.imageTransformation
import core.isAppInBackground
import core.logDebug
import core.resizeImageUrl

import io.rong.imlib.model.Message

/**
 * Runs once, on the first call to getMessageChannelId. On Android 8 and later it registers a
 * high-importance channel that uses the default notification sound, with vibration and lights off.
 * Older versions get only the id string back.
 */
private val messageChannelIdLazy = lazy {
    var channelId = "消息服务"
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        val notificationManager = appContext().getSystemService(NotificationManager::class.java)
        val id = channelId
        val name = "消息服务"
        val mChannel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
        mChannel.enableVibration(false)
        mChannel.enableLights(false)
        mChannel.setSound(
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
        )
        notificationManager.createNotificationChannel(mChannel)
        channelId = id
    }
    channelId
}

fun getMessageChannelId(): String {
    return messageChannelIdLazy.value
}

/**
 * Built like the message channel, but with badges off and no sound set. Below Android 8 only the
 * id string is returned.
 */
private val callChannelIdLazy = lazy {
    var channelId = "通话服务"
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        val notificationManager = appContext().getSystemService(NotificationManager::class.java)
        val id = channelId
        val name = "通话服务"
        val mChannel = NotificationChannel(
            id,
            name,
            NotificationManager.IMPORTANCE_HIGH
        )
        mChannel.setShowBadge(false)
        mChannel.enableVibration(false)
        mChannel.enableLights(false)
        notificationManager.createNotificationChannel(mChannel)
        channelId = id
    }
    channelId
}

fun getCallChannelId(): String {
    return callChannelIdLazy.value
}

/**
 * The counter is incremented before each post, so the first id is 1101. After 3000 it wraps: 3000
 * + 1 gives 3001, which exceeds the limit and becomes 1100, so ids stay within 1100..3000.
 */
private var notificationId = 1100
/**
 * Holds every id posted since the last cancelNotifications. After the counter wraps, the same id
 * can appear more than once.
 */
private val notificationIds = ArrayList<Int>()

/**
 * Defaults to true and returns false only on Android 8+ when the channel exists with importance
 * below IMPORTANCE_HIGH, for example when the user lowered it to default. The getMessageChannelId
 * call creates the channel first if needed, so the lookup normally finds it.
 */
fun isMessageChannelEnabled(): Boolean {
    var enabled = true
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager = appContext().getSystemService(NotificationManager::class.java)
        if (notificationManager != null) {
            val channel = notificationManager.getNotificationChannel(getMessageChannelId())
            if (channel != null) {
                logDebug { "isNotificationMessageChannelEnabled ${channel.importance} " }
                enabled =
                    channel.importance >= NotificationManager.IMPORTANCE_HIGH
            }
        }
    }
    return enabled
}

fun areNotificationsEnabled(): Boolean {
    // The system-wide switch is consulted only on Android 13 and later. A null manager counts as
    // disabled, and older versions always report true.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val notificationManager =
            appContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notificationManager?.areNotificationsEnabled() ?: false
    } else {
        true
    }
}

/**
 * 展示通知
 */
fun displayMessageNotifier(message: Message) {
    // Without POST_NOTIFICATIONS it returns before any lookup or coroutine starts.
    if (PermissionChecker.checkSelfPermission(
            appContext(),
            Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        return
    }

    // Empty content text gives no notification, and so do call messages and the user's own
    // messages. In the background every other message notifies. In the foreground a message
    // notifies only when the sender's parsed id is not among the chats currently open.
    val shouldNotification = if (RtmSDK.getContentText(message.content).isNotEmpty()) {
        if (message.content is AppCallMessage) {
            // 如果是邀请消息、取消消息、结束消息，则不走普通的通知
            false
        } else if (message.senderUserId == getSelfId().toString()) {
            // 自己发出的消息，不进行显示
            false
        } else {
            if (isAppInBackground()) {
                true
            } else {
                // 不在三方聊天界面
                val channelId = ActiveChatRegistry.currentChatUserIds()
                !ListUtils.contains(channelId, NumberParser.parseInt(message.senderUserId))
            }
        }
    } else {
        // 消息不支持的消息类型
        false
    }
    if (!shouldNotification) {
        return
    }
    // The user lookup and avatar download run inside this coroutine because fetchLargeBitmap
    // blocks until Glide finishes. Posting happens afterwards inside the withContext block.
    appScope().launch(
        Dispatchers.g1()
    ) {
        val userInfo = getCachedUserInfo(NumberParser.parseInt(message.senderUserId))
        // A missing user or picture yields an empty URL, which fetchLargeBitmap turns into a null
        // bitmap, so the notification simply has no large icon.
        val largeIconUrl = userInfo?.profilePicture ?: ""

        val bitmap = fetchLargeBitmap(largeIconUrl)
        withContext(Dispatchers.mM()) {
            showMessageNotification(
                message = message,
                self = userInfo,
                bitmap = bitmap
            )
        }
    }
}

private fun showMessageNotification(message: Message, self: SimpleUserInfo?, bitmap: Bitmap? = null) {
    // Permission is checked again because it may have been revoked while the coroutine was loading
    // data.
    if (PermissionChecker.checkSelfPermission(
            appContext(),
            Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        return
    }
    // Falls back to fixed texts when the sender is unknown or the message has no content.
    val title = self?.nickName ?: "新消息"
    val textBody = message.content?.let { RtmSDK.getContentText(it) }
        ?: "你收到一条加密消息"
    // The count never drops below 1: a null or 0 unread value gives 1, while 7 gives 7. The same
    // value feeds setNumber and the badge.
    val unreadCount = RtmSDK.unreadCount().value as Int?
    val count = 1.coerceAtLeast(unreadCount ?: 0)

    val builder = NotificationBuilder(
        appContext(),
        getMessageChannelId()
    ).apply {
        setSmallIcon(R.mipmap.ic_launcher)
        setContentTitle(title)
        setContentText(textBody)
        bitmap?.let { setLargeIcon(it) }
        setSubText("")
        setAutoCancel(true)
        setTicker("你收到一条新消息")
        // 高优先级
        setPriority(1)
        setWhen(System.currentTimeMillis() + 1000)
        setShowWhen(true)
        setVisibility(1)
        setNumber(count)
        setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
    }

    // Tapping opens LauncherMessageActivity in a fresh task, clearing any existing one, with the
    // extra notification=1.
    val intent = Intent(appContext(), LauncherMessageActivity::class.java)
    intent.putExtra("notification", "1")
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    // Request code 0 and an identical intent mean every message notification resolves to one
    // shared PendingIntent. Without FLAG_UPDATE_CURRENT the existing one is reused unchanged,
    // which matches because the extras never differ.
    val pendingIntent = PendingIntent.getActivity(
        appContext(),
        0,
        intent,
        PendingIntent.FLAG_IMMUTABLE
    )
    builder.setContentIntent(pendingIntent)

    val manager = appContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // A new id on each post makes messages stack instead of replacing one another.
    notificationId += 1
    if (notificationId > 3000) {
        notificationId = 1100
    }
    notificationIds.add(notificationId)
    // The badge is applied to the built notification, with the same count, before notify posts it.
    val notification = builder.build()
    // 设置角标
    BadgeSupport.setBadgeCount(appContext(), notification, count)

    manager.notify(notificationId, notification)
}

/**
 * The positive button opens the settings page for the given channel on Android 8+, or the app
 * details page on older versions. The negative button only dismisses the dialog.
 */
fun showNotificationPermissionDialog(
    context: Context,
    channelId: String
) {
    val dialog = PopAlert.Builder(context)
        .setTitle("通知权限-消息悬浮通知")
    dialog.setMessage(
        "开启消息服务【悬浮通知权限】后能在应用外收到消息并且展示悬浮通知"
    )
        .setPositiveButton("去开启") { _, _ ->
            run {
                val intent: Intent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, appContext().packageName)
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
                } else {
                    intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.parse("package:${appContext().packageName}")
                }
                // The settings screen is started from the last entry of activityStack. If that is
                // empty, nothing opens.
                val activity = ListUtils.lastOrNull(activityStack()) as ActivityHolder?
                activity?.startActivity(intent)
            }
        }
        .setNegativeButton(
            "取消"
        ) { _, _ -> }
        .show()
}

/**
 * Returns null for a null or empty URL and for any load failure. Otherwise it asks Glide for a
 * 50dp-square resized URL with imageTransformation applied and blocks on get(), which Glide
 * refuses on the main thread.
 */
private fun fetchLargeBitmap(largeIconUrl: String?): Bitmap? {
    if (largeIconUrl.isNullOrEmpty()) {
        return null
    }
    var bitmap: Bitmap? = null
    bitmap = runCatching {
        Glide.with(appContext())
            .asBitmap()
            .load(
                resizeImageUrl(
                    largeIconUrl,
                    dpToPx(50),
                    dpToPx(50),
                    false
                )
            )
            .apply(
                ImageRequestOptions()
                    .transform(imageTransformation())
            )
            .submit()
            .get()
    }.onFailure {
        // A failure is only printed, and getOrNull turns it into a null icon instead of aborting
        // the notification.
        it.printStackTrace()
    }.getOrNull()
    return bitmap
}

/**
 * 取消通知
 */
fun cancelNotifications() {
    // Nothing has been posted since the last clear, so there is no need to fetch the manager.
    if (notificationIds.isEmpty()) {
        return
    }
    val manager = appContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Cancels every tracked id, including ones the user already dismissed, where cancel has no
    // effect. Clearing afterwards means a repeat call does nothing until new notifications are
    // posted.
    notificationIds.forEach {
        manager.cancel(it)
    }
    notificationIds.clear()
}


/**
 * Posts a fixed call-invitation notification on the message channel, with no number or badge. It
 * shares the id counter and list, so cancelNotifications removes it too.
 */
fun displayLiveNotifier() {
    logDebug { "displayStreamNotifier check permission" }
    if (PermissionChecker.checkSelfPermission(
            appContext(),
            Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        return
    }
    logDebug { "displayStreamNotifier start" }
    val title = "有人邀请你进行通话"
    val textBody = "点击返回"

    val builder = NotificationBuilder(
        appContext(),
        getMessageChannelId()
    ).apply {
        setSmallIcon(R.mipmap.ic_launcher)
        setContentTitle(title)
        setContentText(textBody)
        setSubText("")
        setAutoCancel(true)
        setTicker("有人邀请你进行通话")
        // 最高优先级
        setPriority(2)
        setWhen(System.currentTimeMillis() + 1000)
        setShowWhen(true)
        setVisibility(1)
    }

    val intent = Intent(appContext(), LauncherActivity::class.java)
    intent.putExtra("notification", "1")
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

    // Unlike the message path, this adds FLAG_UPDATE_CURRENT and targets LauncherActivity, so it
    // is a PendingIntent separate from the message one despite the shared request code 0.
    val pendingIntent = PendingIntent.getActivity(
        appContext(),
        0,
        intent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
    builder.setContentIntent(pendingIntent)

    val manager = appContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationId += 1
    if (notificationId > 3000) {
        notificationId = 1100
    }
    notificationIds.add(notificationId)
    val notification = builder.build()
    manager.notify(notificationId, notification)
}
