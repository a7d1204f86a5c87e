@file:JvmName("ConfigsKt")

package core

import com.xiaoxinrui.pingtai.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.ConfigInfo
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The config items (type -> value) of the last app config fetched; null until one was parsed.
 */
@Volatile
private var appConfigItems: Map<String, String>? = null

/**
 * True once the app config items are known, fetching them first when needed.
 */
suspend fun requireAppConfig(): Boolean {
    if (appConfigItems != null) return true
    withContext(Dispatchers.IO) {
        processRequest { api.appConfigs() }.onSuccess { info ->
            val config = fromJson2(info?.sysAccountConfig?.aseSignature, ConfigInfo::class.java)
            if (config != null) {
                config.ucAccount?.let { setOssConfig(it) }
                appConfigItems = config.configList.orEmpty()
                    .filter { it.type != null && it.value != null }
                    .associate { it.type!! to it.value!! }
            }
        }
    }
    return appConfigItems != null
}

/**
 * Fetches the app config in the background at start-up.
 */
fun initializeRequireAppConfigs() {
    getIoScope().launch(Dispatchers.IO) { requireAppConfig() }
}

private fun configValue(type: String): String? = appConfigItems?.get(type)?.takeIf { it.isNotEmpty() }

fun getCustomerMemberId(): String? = configValue("customerMemberId")

fun getCustomerAutoReplyUserIds(): List<String>? = configValue("customerAutoReplyUserIds")?.split(",")

fun getPrivacyAgreementUrl(): String? = configValue("privacyAgreementUrl")

fun getPlatformConventionUrl(): String? = configValue("platformConventionUrl")

fun getRechargeAgreementUrl(): String? = configValue("rechargeAgreementUrl")

fun getYzhPdfUrl(): String? = configValue("yzhPdfUrl")

fun getUserRelationshipRule(): String = configValue("userRelationshipRule").orEmpty()

fun isDisableAssertFaceCount(): Boolean = configValue("disableAssertFaceCount") == "1"

/**
 * Puts the app's coin names in place of the {in_coin}/{out_coin} marks of server texts.
 */
fun String.replaceCoinNames(): String =
    replace("{in_coin}", getStringRes(R.string.in_coin)).replace("{out_coin}", getStringRes(R.string.out_coin))

/**
 * True when the minors notice was already shown today; otherwise today is recorded and false is
 * returned, so the notice shows once a day.
 */
fun exceedsDailyChatLimit(): Boolean {
    val today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
    if (getStringPref("minorsNoticeDay") == today) return true
    putStringPref("minorsNoticeDay", today)
    return false
}

// ---- avatars shown in chat ----

private var customData: String? = null

/**
 * Avatar of the user of the open chat, set by the chat screen.
 */
fun getCustomData(): String? = customData

fun setCustomData(value: String?) {
    customData = value
}

/**
 * Avatar of the signed-in user.
 */
fun getProfilePictureUrl(): String? = melnovio.tenacity.tas.loadSelfInfo()?.profilePicture
