@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package core

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private fun format(pattern: String, millis: Long): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

private fun dayStart(millis: Long): Long = Calendar.getInstance().apply {
    timeInMillis = millis
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.timeInMillis

private const val MINUTE = 60_000L
private const val HOUR = 60 * MINUTE
private const val DAY = 24 * HOUR

/**
 * "2024/05/01 13:45"; null gives "".
 */
fun Long?.formatDateSlash(): String = this?.let { format("yyyy/MM/dd HH:mm", it) } ?: ""

@JvmName("formatDateSlashOf")
fun formatDateSlash(millis: Long?): String = millis.formatDateSlash()

/**
 * "2024-05-01 13:45:09"; null gives "".
 */
fun Long?.formatDateTimeFull(): String = this?.let { format("yyyy-MM-dd HH:mm:ss", it) } ?: ""

@JvmName("formatDateTimeFullOf")
fun formatDateTimeFull(millis: Long?): String = millis.formatDateTimeFull()

/**
 * "2024-05-01"; null gives "".
 */
fun formatDate(millis: Long?): String = millis?.let { format("yyyy-MM-dd", it) } ?: ""

/**
 * "13:45".
 */
fun Long.formatTime(): String = format("HH:mm", this)

/**
 * A duration in ms as "mm:ss", or "h:mm:ss" from one hour on; null counts as 0.
 */
fun Long?.formatDuration(): String {
    val seconds = (this ?: 0L).coerceAtLeast(0L) / 1000
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%02d:%02d", m, s)
}

@JvmName("formatDurationOf")
fun formatDuration(millis: Long?): String = millis.formatDuration()

/**
 * Feed times: 刚刚, n分钟前, n小时前, 昨天, then the date.
 */
fun Long?.formatRelativeDate(): String {
    val time = this ?: return ""
    val now = System.currentTimeMillis()
    val diff = now - time
    return when {
        diff < MINUTE -> "刚刚"
        diff < HOUR -> "${diff / MINUTE}分钟前"
        time >= dayStart(now) -> "${diff / HOUR}小时前"
        time >= dayStart(now) - DAY -> "昨天"
        format("yyyy", time) == format("yyyy", now) -> format("MM-dd", time)
        else -> format("yyyy-MM-dd", time)
    }
}

/**
 * Conversation list times: the hour today, 昨天, the date this year, else the full date.
 */
fun formatRelativeTime(millis: Long): String {
    val now = System.currentTimeMillis()
    return when {
        millis >= dayStart(now) -> format("HH:mm", millis)
        millis >= dayStart(now) - DAY -> "昨天"
        format("yyyy", millis) == format("yyyy", now) -> format("MM/dd", millis)
        else -> format("yyyy/MM/dd", millis)
    }
}

/**
 * How long ago a user was online, given the elapsed ms.
 */
fun formatOnlineStatus(elapsed: Long): String = when {
    elapsed < MINUTE -> "[刚刚在线]"
    elapsed < HOUR -> "[${elapsed / MINUTE}分钟前在线]"
    elapsed < DAY -> "[${elapsed / HOUR}小时前在线]"
    elapsed < 30 * DAY -> "[${elapsed / DAY}天前在线]"
    else -> "[30天前在线]"
}

/**
 * Midnight of the given day (month 1-12) in the device time zone.
 */
fun dateToMillis(year: Int, month: Int, day: Int): Long = Calendar.getInstance().apply {
    clear()
    set(year, month - 1, day)
}.timeInMillis
