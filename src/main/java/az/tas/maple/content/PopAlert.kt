/*
 * Builds a centered alert dialog with up to two buttons, and can hold the confirm button disabled
 * behind a per-second countdown. The Builder setters only fill one AlertParams object. create()
 * inflates the layout, binds its four TextViews into that same object, wires the clicks and hands
 * the object to the dialog. show() reads the countdown and confirm view from it and dismiss()
 * cancels the countdown job, so a dialog must come from create() for show() to find bound views.
 */
package az.tas.maple.content

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import az.tas.maple.hc.h
import az.tas.maple.z.D8
import com.xiaoxinrui.pingtai.R
import core.findLifecycleOwner
import core.parseColor
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

public class PopAlert private constructor(
    context: Context,
    themeResId: Int
) : Dialog(context, themeResId) {
    /**
     * Stays null unless create() assigns it; show() then returns early and starts no countdown.
     */
    private var params: AlertParams? = null
    /**
     * Set by show() and cancelled in dismiss(), so the loop stops changing the button once the
     * dialog is closed.
     */
    private var job: Job? = null

    override fun dismiss() {
        super.dismiss()
        job?.cancel()
    }

    override fun show() {
        super.show()
        params?:return
        // Copied into a local on each call, so every show(), including one after a dismiss,
        // restarts from the configured value; zero or a negative value means no countdown.
        var countdown = params?.countdown?:return
        if (countdown <= 0) return
        // 倒计时结束前确认按钮置灰且不可点击
        job = params?.tConfirm?.findLifecycleOwner()?.let { D8.q9(it) }?.launch(h.mM()) {
            // For countdown 3 and text "OK" the button reads "OK(3s)", then "OK(2s)", then
            // "OK(1s)", one second apart, and is re-enabled after about three seconds.
            while (countdown > 0) {
                params?.tConfirm?.alpha = 0.5f
                params?.tConfirm?.isEnabled = false
                params?.tConfirm?.text = "${params?.positiveText}(${countdown}s)"
                delay(1000)
                countdown--
            }
            // Restores the plain label, full opacity and clickability once the loop reaches zero.
            params?.tConfirm?.text = params?.positiveText.toString()
            params?.tConfirm?.alpha = 1.0f
            params?.tConfirm?.isEnabled = true
        }
    }

    class Builder(context: Context) {
        /**
         * Handed to the built dialog as the same instance, so each create() rebinds the view
         * fields of this one object.
         */
        private val params = AlertParams()

        init {
            params.mContext = context
        }

        fun setTitle(title: String): Builder {
            params.title = title
            return this
        }

        fun setMessage(message: String, gravity: Int = Gravity.CENTER): Builder {
            params.message = message
            params.gravity = gravity
            return this
        }

        fun setPositiveButton(text: String, callback: DialogInterface.OnClickListener): Builder {
            params.positiveText = text
            params.positiveListener = callback
            return this
        }

        fun setNegativeButton(text: String, callback: DialogInterface.OnClickListener): Builder {
            params.negativeText = text
            params.negativeListener = callback
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            params.cancelable = cancelable
            return this
        }

        fun setCountdown(countdown: Int): Builder {
            params.countdown = countdown
            return this
        }

        fun setCanceledOnTouchOutside(cancel: Boolean): Builder {
            // Stores into keepOpen, which handlePositiveClick checks to decide whether a confirm
            // tap closes the dialog; outside-touch cancel follows setCancelable instead.
            params.keepOpen = cancel
            return this
        }

        fun create(): PopAlert {
            val dialog = PopAlert(params.mContext, R.style.Theme_Light_Pure_Dialog)
            // 转换 dp 到 px
            val scale = params.mContext.resources.displayMetrics.density
            // Rounds 40dp to pixels: at density 2.75 this is 110 + 0.5 = 110.5, truncated to 110
            // px on each side.
            val paddingInPx = (scale * 40 + 0.5f).toInt()
            
            dialog.window?.let { window ->
                // 设置左右内边距
                window.decorView.setPadding(paddingInPx, 0, paddingInPx, 0) 
                
                val layoutParams = window.attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
            }

            val contentView =
                LayoutInflater.from(params.mContext).inflate(R.layout.pop_alert, null).apply {
                    params.tMessage = findViewById(R.id.message)
                    params.tCancel = findViewById(R.id.cancel)
                    params.tConfirm = findViewById(R.id.confirm)
                    params.tTitle = findViewById(R.id.title)
                    params.tMessage.text = params.message
                    // A null or empty message hides the message view; the title uses the same
                    // rule.
                    params.tMessage.visibility = if (params.tMessage.text?.isNotEmpty() == true) View.VISIBLE else View.GONE
                    params.tMessage.gravity = params.gravity
                    params.tTitle.text = params.title
                    params.tTitle.visibility = if (params.tTitle.text?.isNotEmpty() == true) View.VISIBLE else View.GONE
                    setBackgroundResource(R.drawable.z_ffffff_10)
                    params.tTitle.setTextColor("#333333".parseColor())
                    params.tMessage.setTextColor("#333333".parseColor())
                    params.tCancel.setTextColor("#333333".parseColor())
                    params.tConfirm.setTextColor("#333333".parseColor())
                    params.tCancel.setBackgroundResource(R.drawable.s_ffffff_10_left_bottom)
                    params.tConfirm.setBackgroundResource(R.drawable.s_ffffff_10_right_bottom)
                    // With a negative listener, the cancel button shows its text and closes on
                    // tap. Without one, it is hidden and confirm takes the background rounded on
                    // both bottom corners.
                    params.negativeListener?.let {
                        params.tCancel.text = params.negativeText
                        params.tCancel.setOnClickListener { handleNegativeClick(dialog, this@Builder, it) }
                        params.tCancel.visibility = View.VISIBLE
                    } ?: run {
                        params.tConfirm.setBackgroundResource(R.drawable.s_ffffff_10_bottom)
                        params.tCancel.visibility = View.GONE
                    }
                    // Without a positive listener, the confirm button keeps the layout's own text
                    // and a tap only dismisses.
                    params.positiveListener?.let {
                        params.tConfirm.text = params.positiveText
                        params.tConfirm.setOnClickListener { handlePositiveClick(this@Builder, dialog, it) }
                    }?:run {
                        params.tConfirm.setOnClickListener { dismissAlert(dialog, it) }
                    }
                }
            // Must be assigned before show() runs, or the countdown cannot reach tConfirm.
            dialog.params = params
            dialog.setContentView(contentView)
            // The one cancelable flag drives both back-key cancel and outside-touch cancel.
            dialog.setCanceledOnTouchOutside(params.cancelable)
            dialog.setCancelable(params.cancelable)
            return dialog
        }

        fun show2() {
            create().show()
        }

        companion object {
            private fun dismissAlert(dialog: PopAlert, view: View) {
                dialog.dismiss()
            }

            private fun handlePositiveClick(
                builder: Builder,
                dialog: PopAlert,
                view: View
            ) {
                // Dismisses first unless keepOpen is set, then calls the listener with 1 as the
                // which value.
                if (!builder.params.keepOpen) {
                    dialog.dismiss()
                }
                builder.params.positiveListener?.onClick(dialog, 1)
            }

            private fun handleNegativeClick(
                dialog: PopAlert,
                builder: Builder,
                view: View
            ) {
                // Dismisses before the listener runs; the listener receives 0 as the which value.
                dialog.dismiss()
                builder.params.negativeListener?.onClick(dialog, 0)
            }

        }
    }

    /**
     * Holds the builder's options and, after create(), the bound views; reading a lateinit view
     * before create() throws.
     */
    internal class AlertParams {
        lateinit var mContext: Context
        var title: String? = null
        var message: String? = null
        var positiveText: String? = null
        var negativeText: String? = null
        var positiveListener: DialogInterface.OnClickListener? = null
        var negativeListener: DialogInterface.OnClickListener? = null
        var countdown = 0
        var cancelable: Boolean = true
        var gravity:Int = Gravity.CENTER
        var keepOpen = false
        lateinit var tMessage: TextView
        lateinit var tTitle:TextView
        lateinit var tConfirm: TextView
        lateinit var tCancel: TextView
    }
}
