/*
 * Keeps the signed-in account's session and profile, and runs the account-related server requests.
 * Token, id and profile live in top-level fields that mirror preferences: the getters fill a field
 * from preferences on first read, while saveSession, storeSelfInfo and clearSession write to both
 * places. Request functions set a loading LiveData on the caller's thread, run the call on IO
 * through processRequest, and then post the result and the cleared flag back. The buildNameSpan
 * family turns a user's name, VIP flag and noble level into a colored span with badge images that
 * are cached as bitmaps.
 */
package az.tas.maple

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.style.ForegroundColorSpan
import android.util.LruCache

import androidx.lifecycle.MutableLiveData

import az.tas.maple.content.SignInActivity
import az.tas.maple.content.conversation.refreshConversations
import az.tas.maple.ga.SpanBuilder
import az.tas.maple.model.AccountInfo
import az.tas.maple.model.AppConfigInfo
import az.tas.maple.model.FeedDetailInfo
import az.tas.maple.model.NoReplyYetUserInfo
import az.tas.maple.model.RankingUserInfo
import az.tas.maple.model.SelfCoinInfo
import az.tas.maple.model.UserInfo
import az.tas.maple.model.UserPictureInfo
import az.tas.maple.model.UserVideoInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.v0.ImageSpan2
import az.tas.maple.w.ActivityHolder

import com.xiaoxinrui.pingtai.R

import core.RtmSDK
import core.activityStack
import core.androidId
import core.appContext
import core.appScope
import core.dpToPx
import core.drawableOf
import core.finishOtherActivities
import core.fromJson
import core.hideInput
import core.loadPref
import core.oaId
import core.savePref
import core.showProgress
import core.stopKeepAlive
import core.toColor
import core.toJson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns the cached id, else parses the stored preference and caches it; a missing or non-numeric
 * value yields null and leaves the field unset, so the next call reads preferences again.
 */
fun getSelfId(): Int? {
    val cache = selfId
    if (cache != null) {
        return cache
    }
    val id = loadPref("selfId")?.toIntOrNull()
    if (id != null) {
        selfId = id
        return id
    }
    return null
}

fun AccountInfo.accountNameSpan(): SpanBuilder {
    return buildNameSpan(nickName, gender, vipFlag, nobleLevel)
}

fun FeedDetailInfo.feedDetailNameSpan(): SpanBuilder {
    return buildNameSpan(nickName, gender, vipFlag, nobleLevel)
}

/**
 * Uses the same memory-then-preferences lookup as getSelfId, and only a non-null parsed result is
 * cached.
 */
fun getSelfInfo(): AccountInfo? {
    val cache = selfInfo
    if (cache != null) {
        return cache
    }
    val converted = loadPref("selfInfo").fromJson(AccountInfo::class.java)
    if (converted != null) {
        selfInfo = converted
    }
    return converted
}

/**
 * Callable from the IO callbacks below: the field is set at once, while the LiveData is set in a
 * Main coroutine because setValue needs the main thread. A null info is saved as an empty
 * preference.
 */
private fun storeSelfInfo(info: AccountInfo?) {
    selfInfo = info
    appScope().launch(Dispatchers.Main) {
        selfInfoLive.value = info
    }
    var serialized = ""
    if (info != null) {
        serialized = toJson(info) ?: ""
    }
    savePref("selfInfo", serialized)
}

/**
 * Unlike getSelfId, any stored string is cached, including the empty one clearSession leaves,
 * which is why requestRefreshSelfInfo checks isNullOrEmpty rather than only null.
 */
fun getAccountToken(): String? {
    val cache = accountToken
    if (cache != null) {
        return cache
    }
    val raw = loadPref("accountToken") ?: return null
    accountToken = raw
    return raw
}

/**
 * Writes the memory fields and preferences together so the getters agree after sign-in.
 */
private fun saveSession(token: String, id: Int) {
    accountToken = token
    selfId = id
    savePref("accountToken", token)
    savePref("selfId", id.toString())
}

/**
 * Uses setValue, so it must run on the main thread.
 */
fun publishSelfInfo() {
    selfInfoLive.value = getSelfInfo()
}

fun UserInfo.userNameSpan(): SpanBuilder {
    return buildNameSpan(nickName, gender, vipFlag, nobleLevel)
}

fun RankingUserInfo.rankingNameSpan(): SpanBuilder {
    // A missing gender is passed as 2, which selects the plain VIP badge rather than the boy
    // variant.
    return buildNameSpan(nickName, gender ?: 2, vipFlag, nobleLevel)
}

fun NoReplyYetUserInfo.noReplyNameSpan(): SpanBuilder {
    return buildNameSpan(nickName, gender, vipFlag, nobleLevel)
}

/**
 * Empties memory, preferences and both account LiveData objects; the direct setValue calls mean it
 * must run on the main thread, as it does inside signOut.
 */
fun clearSession() {
    accountToken = null
    selfId = null
    selfInfo = null
    savePref("accountToken", "")
    savePref("selfId", "")
    savePref("selfInfo", "")
    selfInfoLive.value = null
    selfCoinsLive.value = null
    refreshConversations()
}

/**
 * Appends the name exactly once: colored when the noble level is at least 4 or the VIP flag is at
 * least 1, plain otherwise. It then adds a "vN" VIP badge when the flag is positive and an "nN"
 * noble badge when the level is positive. For example, nobleLevel 5 with vipFlag 2 gives the name
 * in #C727F7, then " v2" with the VIP badge and " n5" with the level-5 noble badge.
 */
private fun buildNameSpan(name: String?, gender: Int?, vipFlag: Int?, nobleLevel: Int?): SpanBuilder {
    val builder = SpanBuilder()
    // Noble level takes precedence over VIP level for the name color
    when {
        nobleLevel != null && nobleLevel >= 6 -> builder.appendSpan(name ?: "", ForegroundColorSpan("#FFBA00".toColor()))
        nobleLevel == 5 -> builder.appendSpan(name ?: "", ForegroundColorSpan("#C727F7".toColor()))
        nobleLevel == 4 -> builder.appendSpan(name ?: "", ForegroundColorSpan("#EC5630".toColor()))
        vipFlag == 1 || vipFlag == 2 -> builder.appendSpan(name ?: "", ForegroundColorSpan("#FE1531".toColor()))
        vipFlag == 3 -> builder.appendSpan(name ?: "", ForegroundColorSpan("#FE7726".toColor()))
        vipFlag == 4 -> builder.appendSpan(name ?: "", ForegroundColorSpan("#FB588D".toColor()))
        vipFlag != null && vipFlag >= 5 -> builder.appendSpan(name ?: "", ForegroundColorSpan("#C35CEE".toColor()))
    }
    // The else-if skips the plain name when a noble branch above has already appended it in color.
    if (vipFlag != null && vipFlag > 0) {
        builder.append(" ")
        builder.appendSpan("v$vipFlag", ImageSpan2(appContext(), getVipLightBadge(gender)))
    } else if (nobleLevel == null || nobleLevel < 4) {
        builder.append(name ?: "")
    }
    if (nobleLevel != null && nobleLevel > 0) {
        builder.append(" ")
        builder.appendSpan("n$nobleLevel", ImageSpan2(appContext(), getNobleBadge(nobleLevel)))
    }
    return builder
}

// Gender 2 gets the plain VIP badge, every other value the boy variant
private fun getVipLightBadge(gender: Int?): Bitmap {
    // Each variant is drawn once into a bitmap of fixed dp size, with the drawable stretched to
    // fill it, and is kept in its top-level field for later calls.
    if (gender != 2) {
        userVipLightBoy?.let { return it }
        val drawable = drawableOf(R.mipmap.vip_light_boy)
        val bitmap = Bitmap.createBitmap(dpToPx(34), dpToPx(16), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        userVipLightBoy = bitmap
        return bitmap
    } else {
        userVipLight?.let { return it }
        val drawable = drawableOf(R.mipmap.vip_light)
        val bitmap = Bitmap.createBitmap(dpToPx(28), dpToPx(16), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        userVipLight = bitmap
        return bitmap
    }
}

/**
 * Only called with levels above 0; levels above 6 reuse the level-6 drawable but still get their
 * own cache entry.
 */
private fun getNobleBadge(nobleLevel: Int): Bitmap {
    val cached = nobleBadgeCache.get(nobleLevel)
    if (cached != null) {
        return cached
    }
    val drawable = when (nobleLevel) {
        1 -> drawableOf(R.mipmap.noble_1_qishi)
        2 -> drawableOf(R.mipmap.noble_2_zijue)
        3 -> drawableOf(R.mipmap.noble_3_bojue)
        4 -> drawableOf(R.mipmap.noble_4_houjue)
        5 -> drawableOf(R.mipmap.noble_5_gongjue)
        6 -> drawableOf(R.mipmap.noble_6_guowang)
        else -> drawableOf(R.mipmap.noble_6_guowang)
    }
    val bitmap = Bitmap.createBitmap(dpToPx(58), dpToPx(25), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    nobleBadgeCache.put(nobleLevel, bitmap)
    return bitmap
}

/**
 * Built lazily by getVipLightBadge and never cleared here.
 */
var userVipLightBoy: Bitmap? = null

var userVipLight: Bitmap? = null

/**
 * These are the in-memory copies behind getSelfInfo, getSelfId and getAccountToken; null means not
 * yet loaded or signed out.
 */
var selfInfo: AccountInfo? = null

var selfId: Int? = null

var accountToken: String? = null

val selfCoinsLive = MutableLiveData<SelfCoinInfo>()

val selfInfoLive = MutableLiveData<AccountInfo>()

val countdownLive = MutableLiveData<Int>()

val smsRequestingLive = MutableLiveData<Boolean>()

val objectLive = MutableLiveData<Any>()

val signInLoadingLive = MutableLiveData<Boolean>()

val genderLoadingLive = MutableLiveData<Boolean>()

val refreshingLive = MutableLiveData<Boolean>()

val coinsLoadingLive = MutableLiveData<Boolean>()

val appConfigLive = MutableLiveData<AppConfigInfo>()

/**
 * Maps each user id to that user's latest fetched list; the map is replaced, not mutated, on each
 * update.
 */
val userPicturesLive = MutableLiveData<Map<Int, List<UserPictureInfo>>>()

val userVideosLive = MutableLiveData<Map<Int, List<UserVideoInfo>>>()

/**
 * An LruCache without a sizeOf override counts entries, so it keeps at most 10 level bitmaps.
 */
private val nobleBadgeCache = LruCache<Int, Bitmap>(10)

fun requestSelfCoins() {
    // Set with setValue, so callers must be on the main thread; both outcomes post false to end
    // loading.
    coinsLoadingLive.value = true
    appScope().launch(Dispatchers.IO) {
        processRequest { apiService.getSelfCoins() }
            .onSuccess {
                selfCoinsLive.postValue(it)
                coinsLoadingLive.postValue(false)
            }
            .onFailure { coinsLoadingLive.postValue(false) }
    }
}

/**
 * Failures are ignored, and appConfigLive keeps its previous value.
 */
fun requestAppVersion() {
    appScope().launch(Dispatchers.IO) {
        processRequest { apiService.getAppConfig() }
            .onSuccess { appConfigLive.postValue(it) }
    }
}

fun requestSmsCode(phone: String) {
    // Ignores calls while a request is in flight; the flag clears on either outcome, and the
    // countdown starts only after a successful send.
    if (smsRequestingLive.value == true) return
    smsRequestingLive.value = true
    appScope().launch(Dispatchers.IO) {
        processRequest { apiService.sendSmsCode(phone) }
            .onSuccess {
                smsRequestingLive.postValue(false)
                startSmsCodeCountdown()
            }
            .onFailure { smsRequestingLive.postValue(false) }
    }
}

// Counts down once per second from 60
private fun startSmsCodeCountdown() {
    // setValue dispatches synchronously on Main, so observers see 60 and then 59 at once. Each
    // later step comes one second apart, reaching 0 after 59 seconds, and the loop exits after one
    // more delay.
    appScope().launch(Dispatchers.Main) {
        countdownLive.value = 60
        while (countdownLive.value!! > 0) {
            countdownLive.value = countdownLive.value!! - 1
            delay(1000L)
        }
    }
}

fun requestSignIn(phone: String, code: String) {
    // The loading flag, keyboard hiding and progress display run on the caller's thread before the
    // IO work starts.
    signInLoadingLive.value = true
    hideInput(activityStack().lastOrNull())
    showProgress()
    appScope().launch(Dispatchers.IO) {
        delay(300L)
        println("App started request sign in androidId ${androidId()}")
        println("App started request sign in oaId ${oaId()}")
        processRequest { apiService.signIn(phone, code) }
            .onSuccess {
                // The token and id are saved before the profile, so the session is already in
                // place when selfInfoLive observers react.
                saveSession(it.token, it.id)
                storeSelfInfo(it)
                signInLoadingLive.postValue(false)
            }
            .onFailure { signInLoadingLive.postValue(false) }
    }
}

fun requestSelectGender(gender: Int, code: String) {
    genderLoadingLive.value = true
    appScope().launch(Dispatchers.IO) {
        processRequest { apiService.selectGender(gender, code) }
            .onSuccess {
                // The response replaces the whole stored profile.
                storeSelfInfo(it)
                genderLoadingLive.postValue(false)
            }
            .onFailure { genderLoadingLive.postValue(false) }
    }
}

fun signOut() {
    // The server sign-out is awaited on IO before any local state is torn down.
    appScope().launch(Dispatchers.Main) {
        withContext(Dispatchers.IO) {
            apiService.signOut()
        }
        // After RTM logout and clearing, the top activity, when present, opens SignInActivity
        // before the remaining activities are finished.
        RtmSDK.logout()
        clearSession()
        stopKeepAlive()
        (activityStack().lastOrNull() as ActivityHolder?)?.let {
            it.startActivity(Intent(it, SignInActivity::class.java))
        }
        finishOtherActivities()
    }
}

fun requestWriteOff() {
    appScope().launch(Dispatchers.IO) {
        // Signs out only when the write-off request succeeds; signOut switches to Main itself.
        processRequest { apiService.writeOff() }
            .onSuccess { signOut() }
    }
}

fun requestRefreshSelfInfo() {
    val token = getAccountToken()
    // Without a token there is nothing to refresh, so the refreshing flag is never set.
    if (token.isNullOrEmpty()) return
    refreshingLive.value = true
    appScope().launch(Dispatchers.IO) {
        processRequest { apiService.getSelfInfo() }
            .onSuccess {
                storeSelfInfo(it)
                refreshingLive.postValue(false)
            }
            .onFailure { refreshingLive.postValue(false) }
    }
}

fun requestUserPictures(userId: Int) {
    appScope().launch(Dispatchers.IO) {
        processRequest { apiService.getUserPictures(userId) }
            .onSuccess {
                // A copy is set on the main thread, so the map already held by observers is never
                // mutated. Each userId keeps only its latest list.
                appScope().launch(Dispatchers.Main) {
                    val pictures = userPicturesLive.value?.toMutableMap() ?: mutableMapOf()
                    pictures[userId] = it
                    userPicturesLive.value = pictures
                }
            }
    }
}

fun requestUserVideos(userId: Int) {
    appScope().launch(Dispatchers.IO) {
        processRequest { apiService.getUserVideos(userId) }
            .onSuccess {
                // Uses the same copy-and-replace on Main as requestUserPictures, keyed by userId.
                appScope().launch(Dispatchers.Main) {
                    val videos = userVideosLive.value?.toMutableMap() ?: mutableMapOf()
                    videos[userId] = it
                    userVideosLive.value = videos
                }
            }
    }
}
