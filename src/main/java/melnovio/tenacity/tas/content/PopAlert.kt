/*
 * Builds a themed alert dialog through the nested Builder, which gathers texts, click listeners,
 * cancelability and a countdown into one Params object. create() inflates the pop_alert layout,
 * chooses light or dark colors and backgrounds from ThemeManager.isThemeSwitchable(), wires the
 * buttons, and hands the same Params to the dialog. The dialog's show() reads the countdown and
 * the confirm view from those Params and runs a main-thread coroutine that keeps confirm disabled
 * until the count ends. dismiss() cancels that coroutine.
 */
package melnovio.tenacity.tas.content

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.getColor
import core.getViewLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PopAlert private constructor(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {
    /**
     * Stays null until Builder.create() assigns it; show() then treats the missing value as a
     * countdown of 0.
     */
    private var params: Params? = null
    /**
     * Set only when show() finds a positive countdown and a lifecycle owner for the confirm view.
     */
    private var countdownJob: Job? = null

    override fun dismiss() {
        super.dismiss()
        // Stops the countdown loop so it no longer updates the confirm button after the dialog is
        // gone.
        countdownJob?.cancel()
    }

    /**
     * Each Builder owns one Params. Every create() call binds that object's view references to the
     * newly inflated layout, so dialogs made from the same Builder share one Params.
     */
    class Builder(context: Context) {
        private val params = Params().apply {
            this.mContext = context
        }

        fun setPositiveButton(
            text: String, callback: DialogInterface.OnClickListener
        ): Builder {
            params.positiveText = text
            params.positiveListener = callback
            return this
        }

        fun setMessage(
            message: String, gravity: Int = Gravity.CENTER
        ): Builder {
            params.messageText = message
            params.gravity = gravity
            return this
        }

        fun setNegativeButton(
            text: String, callback: DialogInterface.OnClickListener
        ): Builder {
            params.negativeText = text
            params.negativeListener = callback
            return this
        }

        fun create(): PopAlert {
            val dialog = PopAlert(params.mContext, R.style.Theme_Light_Pure_Dialog)
            // 40 dp of side padding, rounded once: density 2.75 gives 110 px.
            val scale = params.mContext.resources.displayMetrics.density
            dialog.window?.apply {
                val x = (scale * 40 + 0.5f).toInt()
                decorView.setPadding(x, 0, x, 0)
                val lp = attributes
                // With the 40 dp decor padding, the full width leaves a 40 dp gap on each side of
                // the dialog.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes = lp
            }

            val content = LayoutInflater.from(params.mContext).inflate(R.layout.pop_alert, null)
            val messageView = content.findViewById<TextView>(R.id.message)
            params.tMessage = messageView
            val cancelView = content.findViewById<TextView>(R.id.cancel)
            params.tCancel = cancelView
            val confirmView = content.findViewById<TextView>(R.id.confirm)
            params.tConfirm = confirmView
            val titleView = content.findViewById<TextView>(io.rong.imlib.R.id.title)
            params.tTitle = titleView

            messageView.text = params.messageText
            // A null or empty message hides the view, so no blank gap is left in the layout.
            messageView.visibility =
                if (TextUtils.isEmpty(messageView.text)) View.GONE else View.VISIBLE
            messageView.gravity = params.gravity

            titleView.text = params.titleText
            titleView.visibility =
                if (TextUtils.isEmpty(titleView.text)) View.GONE else View.VISIBLE

            // When isThemeSwitchable() is true the dialog gets a white background with #101418
            // text; otherwise it gets a #151515 background with #E9E9E9 text.
            content.setBackgroundResource(
                if (ThemeManager.isThemeSwitchable()) R.drawable.z_ffffff_10
                else R.drawable.z_151515_10
            )
            titleView.setTextColor(
                if (ThemeManager.isThemeSwitchable()) "#101418".getColor()
                else "#E9E9E9".getColor()
            )
            messageView.setTextColor(
                if (ThemeManager.isThemeSwitchable()) "#101418".getColor()
                else "#E9E9E9".getColor()
            )
            cancelView.setTextColor(
                if (ThemeManager.isThemeSwitchable()) "#101418".getColor()
                else "#E9E9E9".getColor()
            )
            confirmView.setTextColor(
                if (ThemeManager.isThemeSwitchable()) "#101418".getColor()
                else "#E9E9E9".getColor()
            )
            // By default cancel gets the left-bottom corner and confirm the right-bottom corner,
            // for the two-button row.
            cancelView.setBackgroundResource(
                if (ThemeManager.isThemeSwitchable()) R.drawable.s_ffffff_10_left_bottom
                else R.drawable.s_151515_10_left_bottom
            )
            confirmView.setBackgroundResource(
                if (ThemeManager.isThemeSwitchable()) R.drawable.s_ffffff_10_right_bottom
                else R.drawable.s_151515_10_right_bottom
            )

            val negativeListener = params.negativeListener
            // negativeText is shown only when a listener exists. Without one, cancel is hidden and
            // confirm takes the background that rounds both bottom corners.
            if (negativeListener != null) {
                cancelView.text = params.negativeText
                cancelView.setOnClickListener {
                    onNegativeClick(dialog)
                }
                cancelView.visibility = View.VISIBLE
            } else {
                confirmView.setBackgroundResource(
                    if (ThemeManager.isThemeSwitchable()) R.drawable.s_ffffff_10_bottom
                    else R.drawable.s_151515_10_bottom
                )
                cancelView.visibility = View.GONE
            }
            val positiveListener = params.positiveListener
            // Without a positive listener, confirm keeps the label from the layout and only closes
            // the dialog.
            if (positiveListener != null) {
                confirmView.text = params.positiveText
                confirmView.setOnClickListener {
                    onPositiveClick(dialog)
                }
            } else {
                confirmView.setOnClickListener {
                    dismissOnClick(dialog)
                }
            }

            // show() needs these Params to find the countdown and the confirm view.
            dialog.params = this.params

            dialog.setContentView(content)
            // One flag controls both the back key and touches outside the dialog.
            dialog.setCanceledOnTouchOutside(params.cancelable)
            dialog.setCancelable(params.cancelable)
            return dialog
        }

        fun setTitle(title: String): Builder {
            params.titleText = title
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            params.cancelable = cancelable
            return this
        }

        /**
         * Builds a new dialog on every call.
         */
        fun show() {
            create().show()
        }

        fun setCountdown(countdown: Int): Builder {
            params.countdown = countdown
            return this
        }

        private fun dismissOnClick(dialog: PopAlert) {
            dialog.dismiss()
        }

        /**
         * Dismisses first, then reports the click with which = 0.
         */
        private fun onNegativeClick(dialog: PopAlert) {
            dialog.dismiss()
            params.negativeListener?.onClick(dialog, 0)
        }

        private fun onPositiveClick(dialog: PopAlert) {
            // When keepOpen is true the dialog stays visible; the listener always gets which = 1.
            if (!params.keepOpen) {
                dialog.dismiss()
            }
            params.positiveListener?.onClick(dialog, 1)
        }

    }

    override fun show() {
        super.show()
        // Copies the count into a local variable, so showing the dialog again starts from the full
        // value.
        var countdown = params?.countdown ?: 0
        // If no lifecycle owner is found for the confirm view, the chain yields null, no countdown
        // runs, and confirm stays enabled.
        if (countdown > 0) {
            // Keeps the confirm button disabled while the countdown runs
            countdownJob = params?.tConfirm?.let { getViewLifecycleOwner(it) }?.lifecycleScope?.launch(
                Dispatchers.Main
            ) {
                // Prefers positiveText, then the current button text, then an empty label.
                val label = params?.positiveText ?: params?.tConfirm?.text?.toString() ?: ""
                // Example with countdown 3 and label "OK": the button reads OK(3s), then OK(2s),
                // then OK(1s), each for about one second, before the loop exits.
                while (countdown > 0) {
                    params?.tConfirm?.alpha = 0.5f
                    params?.tConfirm?.isEnabled = false
                    params?.tConfirm?.text = "${label}(${countdown}s)"
                    delay(1000)
                    countdown -= 1
                }
                // Runs only if the loop finishes. If dismiss() cancels the job, delay() throws and
                // the button is not restored.
                params?.tConfirm?.text = label
                params?.tConfirm?.alpha = 1f
                params?.tConfirm?.isEnabled = true

            }
        }

    }

    /**
     * Acts as the shared state between Builder and dialog. The lateinit views are assigned only in
     * create(), so reading them earlier throws.
     */
    class Params {
        lateinit var mContext: Context
        lateinit var tMessage: TextView
        lateinit var tCancel: TextView
        lateinit var tConfirm: TextView
        lateinit var tTitle: TextView

        var messageText: String? = null
        var positiveText: String? = null
        var negativeText: String? = null
        var titleText: String? = null

        var positiveListener: DialogInterface.OnClickListener? = null
        var negativeListener: DialogInterface.OnClickListener? = null
        /**
         * Defaults to true, so the dialog closes on back or an outside tap unless the Builder
         * turns this off.
         */
        var cancelable = true
        var gravity = Gravity.CENTER
        /**
         * A value of zero or below means no countdown runs.
         */
        var countdown = 0
        var keepOpen = false
    }
}
