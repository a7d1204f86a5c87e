/*
 * Handles the one-key login result. Code 1000 parses the JSON result, takes its "token" string and
 * passes it to requestSignInByShanYan without closing the activity. Every other code opens phone
 * login and finishes the choose-login screen, and only codes other than 1000 and 1011 are logged.
 */
package melnovio.tenacity.tas.newui

import android.content.Intent
import android.util.Log

import com.google.gson.JsonParser
import melnovio.tenacity.tas.requestSignInByShanYan

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener

class LoginStatusListener(private val activity: ChooseLoginActivity) : OneKeyLoginListener {
    // 登录验证回调的状态码
    override fun getOneKeyLoginStatus(code: Int, result: String) {
        when (code) {
            1000 -> {
                val tkJson = JsonParser.parseString(result)
                val token = tkJson.asJsonObject.get("token").asString
                Log.e("ShanYanSDK", "token received")
                requestSignInByShanYan(token)
            }
            1011 -> {
                activity.startActivity(Intent(activity, LoginByPhoneActivity::class.java))
                activity.finish()
            }
            else -> {
                activity.startActivity(Intent(activity, LoginByPhoneActivity::class.java))
                activity.finish()
                Log.e("ShanYanSDK", "登录失败：code $code $result")
            }
        }
    }
}
