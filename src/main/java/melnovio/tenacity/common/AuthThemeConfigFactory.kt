package melnovio.tenacity.common

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig

/**
 * Look of the one-key sign-in page, with a link below the button that leaves for phone-number
 * sign-in.
 */
object AuthThemeConfigFactory {
    fun create(context: Context, onOtherPhoneLogin: () -> Unit): ShanYanUIConfig {
        val density = context.resources.displayMetrics.density
        val otherPhoneLogin = TextView(context).apply {
            text = "其他手机号登录"
            textSize = 14f
            setTextColor(Color.parseColor("#566470"))
            gravity = Gravity.CENTER
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                topMargin = (330 * density).toInt()
            }
        }
        return ShanYanUIConfig.Builder()
            .setNavColor(Color.WHITE)
            .setNavText("")
            .setLogBtnText("本机号码一键登录")
            .setLogBtnTextColor(Color.WHITE)
            .addCustomView(otherPhoneLogin, true, false) { _, _ -> onOtherPhoneLogin() }
            .build()
    }
}
