/*
 * Shows a full-width bottom dialog with six coin record entries. Each entry opens AtvListCoin with
 * a type key and a title, then closes the dialog. The content view is inflated lazily and set as
 * the dialog's content on first access. init sizes the window, wires up the clicks and applies
 * theme-dependent colors and backgrounds once. show then fades the content in, and a click on the
 * content root closes it.
 */
package melnovio.tenacity.tas.content.widgets

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import melnovio.tenacity.tas.content.AtvListCoin
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.getColor
import core.getScreenHeight
import core.getStatusBarHeightOrZero
import core.getStringRes
import core.setOnSingleClickListener

class PopPipelineMenu(context: Context, style: Int = R.style.Theme_Light_Pure_NoDim_Dialog)
    : Dialog(context, style) {
    /**
     * First access both inflates the layout and calls setContentView, so Dialog.findViewById below
     * can only find views after this has run.
     */
    val view by lazy {
        LayoutInflater.from(context).inflate(R.layout.pop_pipeline_menu, null).apply {
            setContentView(this)
        }
    }

    init {
        window?.apply {
            setWindowAnimations(R.style.Animation_None)
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                // Leaves the status bar height plus 5 dp uncovered at the top. For example, a 2400
                // px screen with an 80 px status bar at density 3 gives 2400 - 80 - 15 = 2305 px.
                height = getScreenHeight() - getStatusBarHeightOrZero() - 5.dpToPx()
            }
            // Bottom gravity keeps the shortened window against the bottom edge.
            setGravity(Gravity.BOTTOM)
        }

        // This is the first access of view, so the layout becomes the content here. Alpha 0 hides
        // it until show fades it in.
        view.alpha = 0f

        // Clicks on the root rather than on an entry close the menu.
        view.setOnSingleClickListener {
            dismiss()
        }


        val inCoinTake = view.findViewById<TextView>(R.id.inCoinTake)
        // The four in and out entries get a string resource plus a suffix, one suffix for Take and
        // another for Cost. The assist entries keep whatever text the layout gives them.
        inCoinTake.text = R.string.in_coin.getStringRes() + "收入记录"

        val inCoinCost = view.findViewById<TextView>(R.id.inCoinCost)
        inCoinCost.text = R.string.in_coin.getStringRes() + "支出记录"

        val outCoinTake = view.findViewById<TextView>(R.id.outCoinTake)
        outCoinTake.text = R.string.out_coin.getStringRes() + "收入记录"

        val outCoinCost = view.findViewById<TextView>(R.id.outCoinCost)
        outCoinCost.text = R.string.out_coin.getStringRes() + "支出记录"

        val assistCoinTake = view.findViewById<TextView>(R.id.assistCoinTake)

        val assistCoinCost = view.findViewById<TextView>(R.id.assistCoinCost)


        inCoinTake.setOnSingleClickListener {
            val context = it.context
            // Every entry follows this pattern. type is the entry's id name and title is its text
            // at click time, and both reach AtvListCoin as extras. The dialog is dismissed after
            // the activity is started.
            val intent = Intent(it.context, AtvListCoin::class.java)
            intent.putExtra("type", "inCoinTake")
            intent.putExtra("title", inCoinTake.text.toString())
            context.startActivity(intent)
            dismiss()
        }

        inCoinCost.setOnSingleClickListener {
            val context = it.context
            val intent = Intent(it.context, AtvListCoin::class.java)
            intent.putExtra("type", "inCoinCost")
            intent.putExtra("title", inCoinCost.text.toString())
            context.startActivity(intent)
            dismiss()
        }

        outCoinTake.setOnSingleClickListener {
            val context = it.context
            val intent = Intent(it.context, AtvListCoin::class.java)
            intent.putExtra("type", "outCoinTake")
            intent.putExtra("title", outCoinTake.text.toString())
            context.startActivity(intent)
            dismiss()
        }

        outCoinCost.setOnSingleClickListener {
            val context = it.context
            val intent = Intent(it.context, AtvListCoin::class.java)
            intent.putExtra("type", "outCoinCost")
            intent.putExtra("title", outCoinCost.text.toString())
            context.startActivity(intent)
            dismiss()
        }


        assistCoinTake.setOnSingleClickListener {
            val context = it.context
            val intent = Intent(it.context, AtvListCoin::class.java)
            intent.putExtra("type", "assistCoinTake")
            intent.putExtra("title", assistCoinTake.text.toString())
            context.startActivity(intent)
            dismiss()
        }

        assistCoinCost.setOnSingleClickListener {
            val context = it.context
            val intent = Intent(it.context, AtvListCoin::class.java)
            intent.putExtra("type", "assistCoinCost")
            intent.putExtra("title", assistCoinCost.text.toString())
            context.startActivity(intent)
            dismiss()
        }


        // The theme is read only once, here, so a dialog built before a theme change keeps the
        // colors it was built with.
        findViewById<View>(R.id.real).setBackgroundResource(
            if (ThemeManager.isThemeSwitchable()) R.drawable.z_ffffff_10
            else R.drawable.z_212429_10
        )
        inCoinTake.setTextColor(if (ThemeManager.isThemeSwitchable()) getColor("#101418") else getColor("#FFFFFF"))
        inCoinCost.setTextColor(if (ThemeManager.isThemeSwitchable()) getColor("#101418") else getColor("#FFFFFF"))
        outCoinTake.setTextColor(if (ThemeManager.isThemeSwitchable()) getColor("#101418") else getColor("#FFFFFF"))
        outCoinCost.setTextColor(if (ThemeManager.isThemeSwitchable()) getColor("#101418") else getColor("#FFFFFF"))
        assistCoinTake.setTextColor(if (ThemeManager.isThemeSwitchable()) getColor("#101418") else getColor("#FFFFFF"))
        assistCoinCost.setTextColor(if (ThemeManager.isThemeSwitchable()) getColor("#101418") else getColor("#FFFFFF"))

        inCoinTake.setBackgroundResource(
            if (ThemeManager.isThemeSwitchable()) R.drawable.s_ffffff
            else R.drawable.s_212429
        )
        inCoinCost.setBackgroundResource(
            if (ThemeManager.isThemeSwitchable()) R.drawable.s_ffffff
            else R.drawable.s_212429
        )
        outCoinTake.setBackgroundResource(
            if (ThemeManager.isThemeSwitchable()) R.drawable.s_ffffff
            else R.drawable.s_212429
        )
        outCoinCost.setBackgroundResource(
            if (ThemeManager.isThemeSwitchable()) R.drawable.s_ffffff
            else R.drawable.s_212429
        )

        assistCoinTake.setBackgroundResource(
            if (ThemeManager.isThemeSwitchable()) R.drawable.s_ffffff
            else R.drawable.s_212429
        )
        assistCoinCost.setBackgroundResource(
            if (ThemeManager.isThemeSwitchable()) R.drawable.s_ffffff
            else R.drawable.s_212429
        )
    }

    override fun show() {
        // The cancel flags are set after super.show on every show, so back presses and outside
        // taps can close the menu.
        super.show()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Reset to 0 so each repeated show fades in again over 300 ms. The overshoot interpolator
        // briefly pushes the animated value past 1.
        view.alpha = 0f
        view.animate().alpha(1f)
            .setInterpolator(OvershootInterpolator())
            .setDuration(300)
            .start()
    }
}
