@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package core

import com.zxy.tiny.Tiny
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.ishumei.smantifraud.SmAntiFraud
import io.rong.imlib.RongCoreClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import melnovio.tenacity.tas.App
import melnovio.tenacity.tas.BuildConfig
import melnovio.tenacity.tas.getAccountToken
import java.util.UUID

private const val LOG_TAG = "App"
private const val PREFS_NAME = "app_prefs"

// ---- application, scopes, logging ----

// App's static field Companion is shadowed by its nested class of that name in Kotlin, so the field
// is read through Java.
private val appHolder: App.Companion by lazy { App::class.java.getField("Companion").get(null) as App.Companion }

fun getAppContext(): Context = appHolder.take()

private val ioScopeInstance: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

/**
 * App-wide scope that lives as long as the process; callers name the dispatcher they need.
 */
fun getIoScope(): CoroutineScope = ioScopeInstance

/**
 * Runs [block] on the main thread inside the app-wide scope, so it may touch LiveData values.
 */
fun io(block: suspend CoroutineScope.() -> Unit): Job = getIoScope().launch(Dispatchers.Main, block = block)

/**
 * Debug builds (or the "debug" env chosen in AppEnv) are debug; the pref wins over the build type.
 */
fun isDebug(): Boolean = (getStringPref("env") ?: if (BuildConfig.DEBUG) "debug" else "release") == "debug"

/**
 * The message is built only when logging is on.
 */
fun logDebug(message: () -> String) {
    if (isDebug()) Log.d(LOG_TAG, message())
}

fun logDebug(message: String) {
    if (isDebug()) Log.d(LOG_TAG, message)
}

@JvmName("logDebugOf")
fun (() -> String).logDebug() = logDebug(this)

fun logError(message: () -> String) {
    Log.e(LOG_TAG, message())
}

// ---- preferences ----

private val prefs: SharedPreferences
    get() = getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

fun getStringPref(key: String): String? = prefs.getString(key, null)

fun putStringPref(key: String, value: String?) {
    prefs.edit().putString(key, value).apply()
}

fun getBooleanPref(key: String): Boolean = prefs.getBoolean(key, false)

fun putBooleanPref(key: String, value: Boolean) {
    prefs.edit().putBoolean(key, value).apply()
}

// ---- app identity ----

fun getAppVersionCode(): Int = AppVersionCodeProvider()

fun getAppVersionName(): String = AppVersionNameProvider()

fun getAppChannel(): String = BuildConfig.CHANNEL ?: BuildConfig.FLAVOR

fun getAppType(): String = BuildConfig.DEVICE_TYPE

private var clientId: String? = null

/**
 * The app id handed over by a payment order replaces the built-in WeChat app id.
 */
fun setClientId(appId: String?) {
    clientId = appId
}

fun getWechatAppId(): String = clientId ?: BuildConfig.WE_CHAT_APP_ID

/**
 * Base URL of the back end: the "api_base_url" setting, which points at the server on this machine.
 */
fun getApiBaseUrl(): String = getStringPref("api_base_url") ?: "http://localhost:8080/"

fun getOrCreateInstallId(): String = getStringPref("installId") ?: UUID.randomUUID().toString().also {
    putStringPref("installId", it)
}

@SuppressLint("HardwareIds")
fun getAndroidId(): String? = Settings.Secure.getString(getAppContext().contentResolver, Settings.Secure.ANDROID_ID)

/**
 * OAID is not read on this build; the header carries an empty value.
 */
fun getAccessToken(): String = ""

/**
 * The ShuMei device id, sent as the smId header.
 */
fun getUserToken(): String? = if (shuMeiInitialized) SmAntiFraud.getDeviceId() else null

// ---- activity stack ----

private val activities = mutableListOf<AppCompatActivity>()
private val startedActivities = mutableSetOf<Activity>()

fun getActivityStack(): List<AppCompatActivity> = activities.toList()

internal fun addActivity(activity: AppCompatActivity) {
    activities.add(activity)
}

internal fun removeActivity(activity: AppCompatActivity) {
    activities.remove(activity)
}

fun getTopActivity(): AppCompatActivity? = activities.lastOrNull()

fun finishAllActivities() {
    activities.toList().forEach { it.finish() }
}

fun finishActivitiesOfClass(clazz: Class<out Activity>) {
    activities.filter { it.javaClass == clazz }.forEach { it.finish() }
}

/**
 * Starts the intent from the top activity, or from the application context as a new task.
 */
fun startActivityFromTop(intent: Intent) {
    val top = getTopActivity()
    if (top != null) {
        top.startActivity(intent)
    } else {
        getAppContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

@JvmName("startActivityFromTopOf")
fun Intent.startActivityFromTop() = startActivityFromTop(this)

/**
 * True while no activity of the app is started.
 */
fun isInBackground(): Boolean = startedActivities.isEmpty()

private object AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        if (startedActivities.isEmpty()) logDebug(AppStartLogMessage)
        startedActivities.add(activity)
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        if (startedActivities.remove(activity) && startedActivities.isEmpty()) logDebug(AppStopLogMessage)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

// ---- events ----

private val objectEventsLive = MutableLiveData<Any?>()
private val keyEventsLive = MutableLiveData<String?>()
internal val booleanEvents = MutableLiveData<Boolean>()

/**
 * Emits once the window insets are known (see fitSystemWindows).
 */
fun getObjectEvents(): MutableLiveData<Any?> = objectEventsLive

fun getKeyEvents(): MutableLiveData<String?> = keyEventsLive

/**
 * Delivers a one-shot key event to observers, then clears it.
 */
fun postEvent(key: String) {
    io {
        keyEventsLive.value = key
        keyEventsLive.value = null
    }
}

// ---- start-up ----

private var appInitialized = false
private var shuMeiInitialized = false

internal const val sdkSmAppId = "default"

/**
 * Runs once per process after the user has agreed to the privacy terms: activity tracking, IM
 * (pointed at the back end), the video engine and the device fingerprint.
 */
fun initializeApp(application: Application) {
    if (appInitialized) return
    appInitialized = true
    application.registerActivityLifecycleCallbacks(AppLifecycleCallbacks)
    RongCoreClient.setServerInfo(getApiBaseUrl(), null)
    RongCoreClient.init(application, signalAppKey())
    Tiny.getInstance().init(application)
    initializeShuMei()
}

/**
 * The IM app key comes from the native library; where that library cannot be loaded the IM client
 * starts with an empty key.
 */
private fun signalAppKey(): String = nativeKey("signalAppKey", "") { signalAppKey() }

/**
 * A key read from the native library; where that library cannot be loaded it logs and answers [empty].
 */
internal fun <T> nativeKey(name: String, empty: T, read: Native.() -> T): T = try {
    native.read()
} catch (e: Throwable) {
    logError { "$name unavailable $e" }
    empty
}

/**
 * Initialises the ShuMei device fingerprint once and reports its box id to the back end once there is a session.
 */
fun initializeShuMei() {
    if (shuMeiInitialized) return reportShuMeiBoxId()
    logDebug(ShuMeiInitStartMessage)
    val option = SmAntiFraud.SmOption()
    option.setOrganization(sdkSmAppId)
    option.setAppId(sdkSmAppId)
    SmAntiFraud.registerServerIdCallback(object : SmAntiFraud.IServerSmidCallback {
        override fun onSuccess(boxId: String) {
            logDebug(ShuMeiBoxIdTakenMessage(boxId))
            shuMeiBoxId = boxId
            reportShuMeiBoxId()
        }

        override fun onError(errorCode: Int) {
            logDebug(ShuMeiBoxIdErrorMessage(errorCode))
        }
    })
    SmAntiFraud.create(getAppContext(), option)
    shuMeiInitialized = true
    logDebug(ShuMeiInitCompletedMessage)
}

/** The box id taken from the SDK, and the session it was last reported with. */
private var shuMeiBoxId: String? = null
private var shuMeiReportedToken: String? = null

/**
 * The box id goes to the back end once per session, never without one: AtvHome calls initializeShuMei again after
 * sign-in.
 */
private fun reportShuMeiBoxId() {
    val boxId = shuMeiBoxId ?: return
    val token = getAccountToken()
    if (token.isNullOrEmpty() || token == shuMeiReportedToken) return
    shuMeiReportedToken = token
    getIoScope().launch(Dispatchers.IO) { BoxIdReportTask(boxId)(this) }
}

/**
 * The non-empty parts joined in order; "" when both are empty.
 */
internal fun combineNonEmpty(first: String?, second: String?): String =
    listOfNotNull(first, second).filter { it.isNotEmpty() }.joinToString("")

/**
 * Logs the device details that the request headers carry, with the screen of [this] activity.
 */
fun Activity?.reportDeviceInfo() {
    val activity = this ?: return
    val metrics = activity.resources.displayMetrics
    logDebug {
        "reportDeviceInfo model ${android.os.Build.MODEL} os ${android.os.Build.VERSION.RELEASE} " +
            "screen ${metrics.widthPixels}x${metrics.heightPixels} androidId ${getAndroidId()} " +
            "installId ${getOrCreateInstallId()} channel ${getAppChannel()} version ${getAppVersionCode()}"
    }
}

@JvmName("reportDeviceInfoOf")
fun reportDeviceInfo(activity: Activity?) = activity.reportDeviceInfo()
