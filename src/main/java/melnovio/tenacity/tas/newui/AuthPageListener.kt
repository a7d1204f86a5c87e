/*
 * Watches the one-key auth page launch; when it reports any code other than 1000, it replaces the
 * choose-login screen with phone-number login, and 1000 changes nothing.
 */
package melnovio.tenacity.tas.newui

import android.content.Intent
import android.util.Log

import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener

class AuthPageListener(private val activity: ChooseLoginActivity) : OpenLoginAuthListener {
    // 返回授权页的状态码
    override fun getOpenLoginAuthStatus(code: Int, result: String) {
        if (code != 1000) {
            Log.e("ShanYanSDK", "授权页拉起失败：$result")
            activity.startActivity(Intent(activity, LoginByPhoneActivity::class.java))
            activity.finish()
        }
    }
}
