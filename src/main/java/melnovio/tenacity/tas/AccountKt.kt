/*
 * Keeps the signed-in account's session and profile as private in-memory values and top-level
 * LiveData states, and starts the network calls that change them. The token, id and profile are
 * read lazily from string preferences the first time they are needed and then kept in memory.
 * setSession and setSelfInfo write to both memory and preferences, and clearSession blanks both
 * and resets the published states. Each request function sets its LiveData flag on the caller's
 * thread, then launches on the IO scope and sends processRequest's result to onSuccess and
 * onFailure handlers. The nickname builders combine a coloured name with cached VIP and noble
 * badge bitmaps.
 */
@file:JvmName("AccountKt")

package melnovio.tenacity.tas

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.style.ForegroundColorSpan
import android.util.LruCache
import melnovio.tenacity.chat.CenteredImageSpan
import melnovio.tenacity.tas.content.conversation.clearConversations
import melnovio.tenacity.tas.model.AccountInfo
import melnovio.tenacity.tas.model.AppConfigInfo
import melnovio.tenacity.tas.model.NoReplyYetUserInfo
import melnovio.tenacity.tas.model.RankingUserInfo
import melnovio.tenacity.tas.model.SelfCoinInfo
import melnovio.tenacity.tas.model.UserInfo
import melnovio.tenacity.tas.model.UserPictureInfo
import melnovio.tenacity.tas.model.UserVideoInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.newui.ChooseLoginActivity
import melnovio.tenacity.util.SpannableBuilder
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData
import com.xiaoxinrui.pingtai.R
import core.RtmSDK
import core.dpToPx
import core.fromJson2
import core.getActivityStack
import core.getAndroidId
import core.getAccessToken
import core.getAppContext
import core.getIoScope
import core.getStringPref
import core.finishAllActivities
import core.initializeShuMei
import core.loadDrawable
import core.putStringPref
import core.reportDeviceInfo
import core.stopKeepAliveTask
import core.getColor
import core.toJson2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

val selfCoinsState = MutableLiveData<SelfCoinInfo>()

val selfInfoState = MutableLiveData<AccountInfo>()

val smsCountdownState = MutableLiveData<Int>()

val smsCodeRequestingState = MutableLiveData<Boolean>()

val loginResultState = MutableLiveData<Any>()

val signingInState = MutableLiveData<Boolean>()

val selectGenderState = MutableLiveData<Boolean>()

val logoutResultState = MutableLiveData<Any>()

val refreshingState = MutableLiveData<Boolean>()

val writeOffState = MutableLiveData<Boolean>()

val appConfigState = MutableLiveData<AppConfigInfo>()

val userPicturesState = MutableLiveData<Map<Int, List<UserPictureInfo>>>()

val userVideosState = MutableLiveData<Map<Int, List<UserVideoInfo>>>()

private const val KEY_ACCOUNT_TOKEN = "accountToken"

private const val KEY_SELF_ID = "selfId"

private const val KEY_SELF_INFO = "selfInfo"

/**
 * A null value means not yet loaded from preferences; clearSession also resets it to null.
 */
private var accountToken: String? = null

private var vipLightBitmap: Bitmap? = null

/**
 * Holds up to 10 badge bitmaps keyed by level. Levels above 6 reuse the level-6 drawable, but each
 * level still gets its own entry.
 */
val nobleBadgeCache = LruCache<Int, Bitmap>(10)

private var selfId: Int? = null

private var selfInfo: AccountInfo? = null

fun getVipLightBitmap(): Bitmap {
    // The bitmap is rendered once, at 30x16 dp, and the same instance is returned on every later
    // call.
    vipLightBitmap?.let { return it }
    val vipLightDrawable = loadDrawable(R.mipmap.vip_light)
    val vipLightWidth = 30.dpToPx()
    val vipLightHeight = 16.dpToPx()
    val vipLightBitmap = Bitmap.createBitmap(vipLightWidth, vipLightHeight, Bitmap.Config.ARGB_8888)
    val vipLightCanvas = Canvas(vipLightBitmap)
    vipLightDrawable.setBounds(0, 0, vipLightCanvas.width, vipLightCanvas.height)
    vipLightDrawable.draw(vipLightCanvas)
    // The package-qualified name is needed because the local val shadows the top-level property.
    melnovio.tenacity.tas.vipLightBitmap = vipLightBitmap
    return vipLightBitmap
}

/**
 * These four extensions all pass nobleFlag 0, so only vipFlag affects the colour and badges they
 * produce.
 */
fun AccountInfo.toAccountNickname(): SpannableBuilder {
    return buildNicknameSpan(nickName, vipFlag, 0)
}

fun UserInfo.toUserNickname(): SpannableBuilder {
    return buildNicknameSpan(nickName, vipFlag, 0)
}

fun RankingUserInfo.toRankingNickname(): SpannableBuilder {
    return buildNicknameSpan(nickName, vipFlag, 0)
}

fun NoReplyYetUserInfo.toNoReplyYetNickname(): SpannableBuilder {
    return buildNicknameSpan(nickName, vipFlag, 0)
}

/**
 * Noble levels 4 and up take the colour before any VIP check. For example, nobleFlag 5 with
 * vipFlag 3 gives #C727F7 for the name, then " " and a VIP image span over the text "v3", then " "
 * and a noble badge over "n5". With vipFlag 0 and nobleFlag null there is no span, and the name is
 * appended as plain text.
 */
fun buildNicknameSpan(nickName: String?, vipFlag: Int?, nobleFlag: Int?): SpannableBuilder {
    // Noble level colors take precedence over VIP level colors
    val nicknameSpan = if (nobleFlag != null && nobleFlag >= 6) ForegroundColorSpan("#FFBA00".getColor())
    else if (nobleFlag != null && nobleFlag == 5) ForegroundColorSpan("#C727F7".getColor())
    else if (nobleFlag != null && nobleFlag == 4) ForegroundColorSpan("#EC5630".getColor())
    else if (vipFlag != null && (vipFlag == 1 || vipFlag == 2)) ForegroundColorSpan("#FE1531".getColor())
    else if (vipFlag != null && vipFlag == 3) ForegroundColorSpan("#FE7726".getColor())
    else if (vipFlag != null && vipFlag == 4) ForegroundColorSpan("#FB588D".getColor())
    else if (vipFlag != null && vipFlag >= 5) ForegroundColorSpan("#C35CEE".getColor())
    else null
    val ssBuilder = SpannableBuilder()
    if (nicknameSpan != null) {
        ssBuilder.appendSpan(nickName.orEmpty(), nicknameSpan)
    }
    // Every vipFlag above 0 already got a colour span above, so the else-if branch runs only when
    // there is neither a colour nor a VIP badge. The name is therefore written exactly once.
    if (vipFlag != null && vipFlag > 0) {
        ssBuilder.appendText(" ")
        // The image span draws over the placeholder text "v$vipFlag", so the text length still
        // counts those characters.
        ssBuilder.appendSpan("v$vipFlag", CenteredImageSpan(getAppContext(), getVipLightBitmap()))
    } else if (nicknameSpan == null) {
        ssBuilder.appendText(nickName.orEmpty())
    }
    if (nobleFlag != null && nobleFlag > 0) {
        ssBuilder.appendText(" ")
        ssBuilder.appendSpan("n$nobleFlag", CenteredImageSpan(getAppContext(), getNobleBadge(nobleFlag)))
    }
    return ssBuilder
}

/**
 * Any level outside 1..6, including 0 and negative values, falls back to the level-6 drawable. The
 * result is rendered at 58x25 dp and cached.
 */
fun getNobleBadge(level: Int): Bitmap {
    nobleBadgeCache[level]?.let { return it }
    val badgeDrawable = when (level) {
        1 -> loadDrawable(R.mipmap.noble_1_qishi)
        2 -> loadDrawable(R.mipmap.noble_2_zijue)
        3 -> loadDrawable(R.mipmap.noble_3_bojue)
        4 -> loadDrawable(R.mipmap.noble_4_houjue)
        5 -> loadDrawable(R.mipmap.noble_5_gongjue)
        6 -> loadDrawable(R.mipmap.noble_6_guowang)
        else -> loadDrawable(R.mipmap.noble_6_guowang)
    }
    val badgeWidth = 58.dpToPx()
    val badgeHeight = 25.dpToPx()
    val bitmap = Bitmap.createBitmap(badgeWidth, badgeHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    badgeDrawable.setBounds(0, 0, canvas.width, canvas.height)
    badgeDrawable.draw(canvas)
    nobleBadgeCache.put(level, bitmap)
    return bitmap
}

/**
 * After clearSession the preference holds "", so this returns "" rather than null until setSession
 * runs. That is why callers check isNullOrEmpty.
 */
fun getAccountToken(): String? {
    if (accountToken == null) {
        accountToken = getStringPref(KEY_ACCOUNT_TOKEN)
    }
    return accountToken
}

fun getSelfId(): Int? {
    if (selfId == null) {
        // toIntOrNull turns a blank or non-numeric preference into null, so a cleared id is never
        // cached and is reread on every call.
        getStringPref(KEY_SELF_ID)?.toIntOrNull().also { selfId = it }
    }
    return selfId
}

fun loadSelfInfo(): AccountInfo? {
    if (selfInfo == null) {
        // A null parse result is not cached, so each call reads the preference again until a
        // profile is stored.
        getStringPref(KEY_SELF_INFO).fromJson2<AccountInfo>().also { selfInfo = it }
    }
    return selfInfo
}

/**
 * Memory is set before preferences so that the getters return the new values at once; the stored
 * profile is left unchanged.
 */
internal fun setSession(accountToken: String, selfId: Int) {
    melnovio.tenacity.tas.accountToken = accountToken
    melnovio.tenacity.tas.selfId = selfId
    putStringPref(KEY_ACCOUNT_TOKEN, accountToken)
    putStringPref(KEY_SELF_ID, selfId.toString())
}

/**
 * Keys are overwritten with "" rather than removed. The LiveData setValue calls require the main
 * thread, so callers must run this there, as signOut does.
 */
fun clearSession() {
    accountToken = null
    selfId = null
    selfInfo = null
    putStringPref(KEY_ACCOUNT_TOKEN, "")
    putStringPref(KEY_SELF_ID, "")
    putStringPref(KEY_SELF_INFO, "")
    selfInfoState.setValue(null)
    selfCoinsState.setValue(null)
    clearConversations()
}

fun refreshSelfInfoState() {
    selfInfoState.setValue(loadSelfInfo())
}

/**
 * Memory and preferences are updated right away, but the LiveData is set from a Main-dispatched
 * coroutine. This makes the function callable from IO threads, though observers may see the change
 * after it returns. A null profile is stored as "".
 */
fun setSelfInfo(selfInfo: AccountInfo?) {
    melnovio.tenacity.tas.selfInfo = selfInfo
    getIoScope().launch(Dispatchers.Main) {
        selfInfoState.setValue(selfInfo)
    }
    putStringPref(KEY_SELF_INFO, selfInfo?.toJson2().orEmpty())
}

fun requestSmsCode(phone: String) {
    // Repeated calls are ignored while the flag is true. This function never clears the flag
    // itself.
    if (smsCodeRequestingState.getValue() == true) return
    smsCodeRequestingState.setValue(true)
    getIoScope().launch(Dispatchers.IO) {
        processRequest { smsCodeRequest(phone) }
            .onSuccess { requestSmsCodeCountdown() }
            .onFailure { handleSmsCodeResult(it) }
    }
}

fun requestSignIn(phone: String, code: String) {
    // setValue here means callers must be on the main thread. Device reporting and
    // initializeShuMei run before the request, which then waits 300 ms before it is sent.
    signingInState.setValue(true)
    getActivityStack().firstOrNull().reportDeviceInfo()
    initializeShuMei()
    getIoScope().launch(Dispatchers.IO) {
        delay(300)
        println("App started request sign in androidId ${getAndroidId()}")
        println("App started request sign in oaId ${getAccessToken()}")
        processRequest { signInRequest(phone, code) }
            .onSuccess { it?.let { info -> handleSignInSuccess(info) } }
            .onFailure { handleSignInFailure(it) }
    }
}

/**
 * This follows the same path as requestSignIn but signs in with a single token, and success goes
 * to signInFlow.
 */
fun requestSignInByShanYan(token: String) {
    signingInState.setValue(true)
    getActivityStack().firstOrNull().reportDeviceInfo()
    initializeShuMei()
    getIoScope().launch(Dispatchers.IO) {
        delay(300)
        println("App started request sign in androidId ${getAndroidId()}")
        println("App started request sign in oaId ${getAccessToken()}")
        processRequest { signInByShanYanRequest(token) }
            .onSuccess { it?.let { info -> signInFlow(info) } }
            .onFailure { handleSignInResult(it) }
    }
}

/**
 * The loop runs on Main, so setValue is allowed. Observers get 60 and 59 back-to-back, then one
 * decrement per second, reaching 0 after about 59 s. The !! assumes nothing else sets the value to
 * null meanwhile.
 */
internal fun startSmsCodeCountdown() {
    getIoScope().launch(Dispatchers.Main) {
        smsCountdownState.setValue(60)
        while (smsCountdownState.getValue()!! > 0) {
            smsCountdownState.setValue(smsCountdownState.getValue()!! - 1)
            delay(1000L)
        }
    }
}

fun requestSelectGender(gender: Int, code: String) {
    selectGenderState.setValue(true)
    getIoScope().launch(Dispatchers.IO) {
        processRequest { updateGender(gender, code) }
            .onSuccess { requestSelectGenderOutcome(it) }
            .onFailure { requestSelectGenderAfterFailure(it) }
    }
}

/**
 * Only success is handled, so a failed request publishes nothing.
 */
fun requestAppVersion() {
    getIoScope().launch(Dispatchers.IO) {
        processRequest { fetchAppConfigs() }
            .onSuccess { it?.let { info -> saveAppConfigs(info) } }
    }
}

fun signOut() {
    // The server sign-out is awaited on IO before any local teardown. ChooseLoginActivity is
    // started from an activity on the stack before finishAllActivities runs, so that context is
    // still alive when it is used.
    getIoScope().launch(Dispatchers.Main) {
        withContext(Dispatchers.IO) {
            signOutRequest()
        }
        RtmSDK.instance.disconnect2()
        clearSession()
        stopKeepAliveTask()
        val context: Context? = getActivityStack().firstOrNull()
        if (context != null) {
            context.startActivity(Intent(context, ChooseLoginActivity::class.java))
        }
        finishAllActivities()
    }
}

fun requestRefreshSelfInfo() {
    // A missing or blanked token ends the call before refreshingState is set.
    if (getAccountToken().isNullOrEmpty()) return
    refreshingState.setValue(true)
    getIoScope().launch(Dispatchers.IO) {
        processRequest { refreshSelfInfoRequest() }
            .onSuccess { it?.let { info -> updateSelfInfo(info) } }
            .onFailure { finishRefresh(it) }
    }
}

/**
 * Reloads the signed-in account's profile and wallet; without a token nothing is sent.
 */
fun refreshAccount() {
    if (getAccountToken().isNullOrEmpty()) return
    requestRefreshSelfInfo()
    requestSelfCoins()
}

/**
 * After consent: publishes the stored account, then reloads it and the app configs.
 */
fun initAccount() {
    // The stored profile is published first, so the UI shows cached data before the network
    // refresh returns.
    refreshSelfInfoState()
    refreshAccount()
    requestAppVersion()
}

/**
 * Only success is handled. The result is passed on together with the userId it was requested for.
 */
fun requestUserPictures(userId: Int) {
    getIoScope().launch(Dispatchers.IO) {
        processRequest {
            fetchUserPictures(
                userId = userId,
            )
        }
            .onSuccess { storeUserPicturesResult(userId, it) }
    }
}

fun requestUserVideos(userId: Int) {
    getIoScope().launch(Dispatchers.IO) {
        processRequest {
            fetchUserVideos(
                userId = userId,
            )
        }
            .onSuccess { storeUserVideosResult(userId, it) }
    }
}

/**
 * Null success payloads are dropped, and failures go to requestSelfCoinsFailure.
 */
fun requestSelfCoins() {
    writeOffState.setValue(true)
    getIoScope().launch(Dispatchers.IO) {
        processRequest { requestSelfCoinsRequest() }
            .onSuccess { it?.let { info -> requestSelfCoinsSuccess(info) } }
            .onFailure { requestSelfCoinsFailure(it) }
    }
}

/**
 * logoutOnMainThread runs only on success; a failed request leaves the session unchanged.
 */
fun writeOff() {
    getIoScope().launch(Dispatchers.IO) {
        processRequest { cancelAccountRequest() }
            .onSuccess { logoutOnMainThread() }
    }
}
