package az.tas.maple.content

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import az.tas.maple.ga.SpanBuilder
import az.tas.maple.hc.Dispatchers
import az.tas.maple.hc.launch
import az.tas.maple.z.D8

import com.xiaoxinrui.pingtai.R

import core.ensureConfigs
import core.exitApp
import core.launchActivity
import core.lifecycleOwner
import core.privacyPolicyUrl
import core.toColor
import core.userAgreementUrl

class PopPolicy(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    class Builder(private val context: Context) {

        private var clickListener: DialogInterface.OnClickListener? = null

        private fun onCancelClick(dialog: PopPolicy, view: View) {
            dialog.dismiss()
            // Declining leaves the app entirely rather than just closing the dialog.
            exitApp()
        }

        private fun onConfirmClick(dialog: PopPolicy, view: View) {
            dialog.dismiss()
            // The callback is read at click time, so setCallback also works after build; with no
            // callback, confirming only closes the dialog.
            clickListener?.onClick(dialog, 1)
        }

        fun setCallback(callback: DialogInterface.OnClickListener): Builder {
            clickListener = callback
            return this
        }

        @SuppressLint("InflateParams")
        fun build(): PopPolicy {
            val dialog = PopPolicy(context, R.style.Theme_Light_Pure_Dialog)
            // Rounds the density to a whole number before scaling, so 2.75 gives 3 and the side
            // padding is 120px, not the 110px that exact 40dp would give.
            val density = (context.resources.displayMetrics.density + 0.5f).toInt()
            dialog.window?.let { window ->
                window.decorView.run {
                    setPadding(density * 40, 0, density * 40, 0)
                }
                window.attributes.run {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                    // Assigning the attributes back is what applies the new width and height;
                    // changing the returned object alone does not update the window.
                    window.attributes = this
                }
            }
            // A null root is fine here because the width comes from the window attributes set
            // above.
            val view = LayoutInflater.from(context).inflate(R.layout.pop_policy, null)
            initPolicyText(view.findViewById(R.id.messageText))
            view.findViewById<View>(R.id.cancel).setOnClickListener {
                onCancelClick(dialog, it)
            }
            view.findViewById<View>(R.id.confirm).setOnClickListener {
                onConfirmClick(dialog, it)
            }
            dialog.setContentView(view)
            dialog.setCanceledOnTouchOutside(false)
            // With outside touch and back press both disabled, only the two buttons can close the
            // dialog, so the user must either agree or leave the app.
            dialog.setCancelable(false)
            return dialog
        }

        fun initPolicyText(view: TextView) {
            view.text = SpanBuilder().apply {
                append("请您务必谨慎阅读充分理解")
                appendSpan("《用户协议》", object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        D8.q9(view.lifecycleOwner()).launch(Dispatchers.mM()) {
                            // The page opens only when ensureConfigs() returns true; otherwise the
                            // tap does nothing.
                            if (ensureConfigs()) {
                                Intent(view.context, H5Activity::class.java).apply {
                                    putExtra("url", userAgreementUrl())
                                }.launchActivity()
                            }
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // Set after super so the span's default link color and underline are
                        // replaced.
                        ds.color = "#133c9a".toColor()
                        ds.isUnderlineText = false
                    }
                })
                append("和")
                appendSpan("《隐私政策》", object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        D8.q9(view.lifecycleOwner()).launch(Dispatchers.mM()) {
                            if (ensureConfigs()) {
                                Intent(view.context, H5Activity::class.java).apply {
                                    putExtra("url", privacyPolicyUrl())
                                }.launchActivity()
                            }
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = "#133c9a".toColor()
                        ds.isUnderlineText = false
                    }
                })
                append("的各条款，包括但不限于：1、我们会根据您使用服务的具体功能需要，收集必要的用户信息（包括手机号、设备型号、设备识别符(AndroidID)、OAID、操作系统版本、硬件MAC地址、地理位置等）或取得必要的授权（文件读取权限、文件写入权限等）。2、您拒绝或撤回授权同意，将导致您无法使用相应的特定功能。3、未经您的同意，我们不会从第三方获取、共享或对外提供您的信息。您可通过阅读完整版")
                // The second pair of links opens the same two pages as the first pair.
                appendSpan("《用户协议》", object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        D8.q9(view.lifecycleOwner()).launch(Dispatchers.mM()) {
                            if (ensureConfigs()) {
                                Intent(view.context, H5Activity::class.java).apply {
                                    putExtra("url", userAgreementUrl())
                                }.launchActivity()
                            }
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = "#133c9a".toColor()
                        ds.isUnderlineText = false
                    }
                })
                append("和")
                appendSpan("《隐私政策》", object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        D8.q9(view.lifecycleOwner()).launch(Dispatchers.mM()) {
                            if (ensureConfigs()) {
                                Intent(view.context, H5Activity::class.java).apply {
                                    putExtra("url", privacyPolicyUrl())
                                }.launchActivity()
                            }
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = "#133c9a".toColor()
                        ds.isUnderlineText = false
                    }
                })
                append("了解详细信息。如您同意，我们将收集您的手机号用于提供登录注册服务。收集设备型号、设备识别符(AndroidID)、OAID、操作系统版本、硬件地址(MAC地址)用于提供给移动安全技术服务商数美科技进行人工智能反欺诈刷量反作弊等安全保证性等功能和巨量引擎进行投放归因分析优化。请点击“同意”开始我们的服务。")
            }
            // Without LinkMovementMethod the ClickableSpan onClick handlers never fire.
            view.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
