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
import melnovio.tenacity.util.launchCoroutine
import melnovio.tenacity.z.Q8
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
import core.toColor
import core.toJson2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

val selfCoinsState = Q8<SelfCoinInfo>()

val selfInfoState = Q8<AccountInfo>()

val smsCountdownState = Q8<Int>()

val smsCodeRequestingState = Q8<Boolean>()

val loginResultState = Q8<Any>()

val signingInState = Q8<Boolean>()

val selectGenderState = Q8<Boolean>()

val logoutResultState = Q8<Any>()

val refreshingState = Q8<Boolean>()

val writeOffState = Q8<Boolean>()

val appConfigState = Q8<AppConfigInfo>()

val userPicturesState = Q8<Map<Int, List<UserPictureInfo>>>()

val userVideosState = Q8<Map<Int, List<UserVideoInfo>>>()

private const val KEY_ACCOUNT_TOKEN = "accountToken"

private const val KEY_SELF_ID = "selfId"

private const val KEY_SELF_INFO = "selfInfo"

private var accountToken: String? = null

private var vipLightBitmap: Bitmap? = null

val nobleBadgeCache = LruCache<Int, Bitmap>(10)

private var selfId: Int? = null

private var selfInfo: AccountInfo? = null

/**
 * Created once at 30 x 16 dp and reused for every VIP badge.
 */
fun getVipLightBitmap(): Bitmap {
    vipLightBitmap?.let { return it }
    val vipLightDrawable = loadDrawable(R.mipmap.vip_light)
    val vipLightWidth = 30.dpToPx()
    val vipLightHeight = 16.dpToPx()
    val vipLightBitmap = Bitmap.createBitmap(vipLightWidth, vipLightHeight, Bitmap.Config.ARGB_8888)
    val vipLightCanvas = Canvas(vipLightBitmap)
    vipLightDrawable.setBounds(0, 0, vipLightCanvas.width, vipLightCanvas.height)
    vipLightDrawable.draw(vipLightCanvas)
    melnovio.tenacity.tas.vipLightBitmap = vipLightBitmap
    return vipLightBitmap
}

/**
 * nobleFlag is passed as 0, so these names never get a noble badge or noble color.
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
 * Builds the name, then a VIP badge if vipFlag > 0, then a noble badge if nobleFlag > 0. Example:
 * nobleFlag 5, vipFlag 3 gives the name in #C727F7, then " " with a "v3" image, then " " with an
 * "n5" badge. Noble levels 1 to 3 add a badge but leave the color to vipFlag.
 */
fun buildNicknameSpan(nickName: String?, vipFlag: Int?, nobleFlag: Int?): SpannableBuilder {
    // Noble level colors take precedence over VIP level colors
    val nicknameSpan = if (nobleFlag != null && nobleFlag >= 6) ForegroundColorSpan("#FFBA00".toColor())
    else if (nobleFlag != null && nobleFlag == 5) ForegroundColorSpan("#C727F7".toColor())
    else if (nobleFlag != null && nobleFlag == 4) ForegroundColorSpan("#EC5630".toColor())
    else if (vipFlag != null && (vipFlag == 1 || vipFlag == 2)) ForegroundColorSpan("#FE1531".toColor())
    else if (vipFlag != null && vipFlag == 3) ForegroundColorSpan("#FE7726".toColor())
    else if (vipFlag != null && vipFlag == 4) ForegroundColorSpan("#FB588D".toColor())
    else if (vipFlag != null && vipFlag >= 5) ForegroundColorSpan("#C35CEE".toColor())
    else null
    val ssBuilder = SpannableBuilder()
    if (nicknameSpan != null) {
        ssBuilder.appendSpan(nickName.orEmpty(), nicknameSpan)
    }
    // Any vipFlag > 0 has a color from the chain above, so in this branch the name was already
    // written once in color.
    if (vipFlag != null && vipFlag > 0) {
        ssBuilder.appendText(" ")
        ssBuilder.appendSpan("v$vipFlag", CenteredImageSpan(getAppContext(), getVipLightBitmap()))
    } else {
        ssBuilder.appendText(nickName.orEmpty())
    }
    if (nobleFlag != null && nobleFlag > 0) {
        ssBuilder.appendText(" ")
        ssBuilder.appendSpan("n$nobleFlag", CenteredImageSpan(getAppContext(), getNobleBadge(nobleFlag)))
    }
    return ssBuilder
}

fun getNobleBadge(level: Int): Bitmap {
    // Levels above 6, and any level not listed, draw the level 6 badge but are cached under their
    // own key. The cache holds 10 entries.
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

fun getAccountToken(): String? {
    // Only null triggers a reread. An empty string written by clearSession is cached as it is.
    if (accountToken == null) {
        accountToken = getStringPref(KEY_ACCOUNT_TOKEN)
    }
    return accountToken
}

fun getSelfId(): Int? {
    // A missing or non-numeric pref leaves selfId null, so the pref is read again on every call.
    if (selfId == null) {
        getStringPref(KEY_SELF_ID)?.toIntOrNull().also { selfId = it }
    }
    return selfId
}

fun loadSelfInfo(): AccountInfo? {
    if (selfInfo == null) {
        getStringPref(KEY_SELF_INFO).fromJson2<AccountInfo>().also { selfInfo = it }
    }
    return selfInfo
}

private fun saveSession(accountToken: String, selfId: Int) {
    melnovio.tenacity.tas.accountToken = accountToken
    melnovio.tenacity.tas.selfId = selfId
    putStringPref(KEY_ACCOUNT_TOKEN, accountToken)
    putStringPref(KEY_SELF_ID, selfId.toString())
}

/**
 * The in-memory copies are reset first so that the getters reread the emptied prefs.
 */
fun clearSession() {
    accountToken = null
    selfId = null
    selfInfo = null
    putStringPref(KEY_ACCOUNT_TOKEN, "")
    putStringPref(KEY_SELF_ID, "")
    putStringPref(KEY_SELF_INFO, "")
    selfInfoState.jK(null)
    selfCoinsState.jK(null)
    clearConversations()
}

fun refreshSelfInfoState() {
    selfInfoState.jK(loadSelfInfo())
}

private fun storeSelfInfo(selfInfo: AccountInfo?) {
    // The in-memory value and the pref are written on the calling thread. The state update is
    // posted to Main, so loadSelfInfo sees the new value before observers do.
    melnovio.tenacity.tas.selfInfo = selfInfo
    getIoScope().launchCoroutine(Dispatchers.Main) {
        selfInfoState.jK(selfInfo)
    }
    // A null info is stored as an empty string.
    putStringPref(KEY_SELF_INFO, selfInfo?.toJson2().orEmpty())
}

fun requestSmsCode(phone: String) {
    // A second call is ignored while smsCodeRequestingState is true.
    if (smsCodeRequestingState.et() == true) return
    smsCodeRequestingState.jK(true)
    getIoScope().launchCoroutine(Dispatchers.IO) {
        processRequest { smsCodeRequest(phone) }
            .onSuccess { smsCodeSuccess() }
            .onFailure { smsCodeFailure() }
    }
}

fun requestSignIn(phone: String, code: String) {
    signingInState.jK(true)
    // The device report and SDK initialization run on the calling thread. The request follows
    // after a 300 ms delay on IO.
    getActivityStack().firstOrNull().reportDeviceInfo()
    initializeShuMei()
    getIoScope().launchCoroutine(Dispatchers.IO) {
        delay(300)
        println("App started request sign in androidId ${getAndroidId()}")
        println("App started request sign in oaId ${getAccessToken()}")
        processRequest { signInRequest(phone, code) }
            .onSuccess { signInSuccess() }
            .onFailure { signInFailure() }
    }
}

fun requestSignInByShanYan(token: String) {
    signingInState.jK(true)
    getActivityStack().firstOrNull().reportDeviceInfo()
    initializeShuMei()
    getIoScope().launchCoroutine(Dispatchers.IO) {
        delay(300)
        println("App started request sign in androidId ${getAndroidId()}")
        println("App started request sign in oaId ${getAccessToken()}")
        processRequest { shanYanRequest(token) }
            .onSuccess { shanYanSuccess() }
            .onFailure { shanYanFailure() }
    }
}

private fun startSmsCodeCountdown() {
    getIoScope().launchCoroutine(Dispatchers.Main) {
        // The loop runs 60 passes with a 1000 ms wait after each one, about one minute in total.
        smsCountdownState.jK(60)
        while (smsCountdownState.et()!! > 0) {
            smsCountdownState.jK(smsCountdownState.et()!! - 1)
            delay(1000L)
        }
    }
}

fun requestSelectGender(gender: Int, code: String) {
    selectGenderState.jK(true)
    getIoScope().launchCoroutine(Dispatchers.IO) {
        processRequest { selectGenderRequest(gender, code) }
            .onSuccess { selectGenderSuccess() }
            .onFailure { selectGenderFailure() }
    }
}

fun requestAppVersion() {
    getIoScope().launchCoroutine(Dispatchers.IO) {
        processRequest { appVersionRequest() }
            .onSuccess { appVersionSuccess() }
    }
}

fun signOut() {
    getIoScope().launchCoroutine(Dispatchers.Main) {
        // The sign-out request completes before the session is cleared and the RTM connection is
        // dropped.
        withContext(Dispatchers.IO) {
            signOutRequest()
        }
        RtmSDK.instance.disconnect2()
        clearSession()
        stopKeepAliveTask()
        // The login screen is started from a live activity before all activities are finished. If
        // the stack is empty, no login screen is started, but activities are still finished.
        val context: Context? = getActivityStack().firstOrNull()
        if (context != null) {
            context.startActivity(Intent(context, ChooseLoginActivity::class.java))
        }
        finishAllActivities()
    }
}

fun requestRefreshSelfInfo() {
    // Both null and empty count as no token here, because clearSession stores "" rather than
    // removing the key.
    if (getAccountToken().isNullOrEmpty()) return
    refreshingState.jK(true)
    getIoScope().launchCoroutine(Dispatchers.IO) {
        processRequest { refreshSelfInfoRequest() }
            .onSuccess { refreshSelfInfoSuccess() }
            .onFailure { refreshSelfInfoFailure() }
    }
}

fun requestUserPictures(userId: Int) {
    getIoScope().launchCoroutine(Dispatchers.IO) {
        processRequest {
            userPicturesRequest(
                userId = userId,
            )
        }
            .onSuccess { userPicturesSuccess(userId) }
    }
}

fun requestUserVideos(userId: Int) {
    getIoScope().launchCoroutine(Dispatchers.IO) {
        processRequest {
            userVideosRequest(
                userId = userId,
            )
        }
            .onSuccess { userVideosSuccess(userId) }
    }
}

fun requestSelfCoins() {
    writeOffState.jK(true)
    getIoScope().launchCoroutine(Dispatchers.IO) {
        processRequest { selfCoinsRequest() }
            .onSuccess { selfCoinsSuccess() }
            .onFailure { selfCoinsFailure() }
    }
}

fun writeOff() {
    getIoScope().launchCoroutine(Dispatchers.IO) {
        processRequest { writeOffRequest() }
            .onSuccess { writeOffSuccess() }
    }
}
