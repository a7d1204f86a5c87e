/*
 * Shows a bottom-anchored dialog listing coin history entries; tapping one opens ListCoinActivity
 * with a "type" key and a "title" string, then closes the dialog. The content view is inflated
 * lazily, and its first access also installs it as the dialog's content. Because of that, init
 * must touch `view` before it looks up any child. The label on each entry and the title sent in
 * its intent are built the same way, so a change to one must be copied to the other. show() makes
 * the content transparent and fades it in each time the dialog appears.
 */
package az.tas.maple.content.widgets

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.view.animation.OvershootInterpolator
import az.tas.maple.content.ListCoinActivity
import az.tas.maple.getSelfInfo
import com.xiaoxinrui.pingtai.R
import core.dp2px
import core.onClick
import core.resString
import core.screenHeight
import core.statusBarHeight

class PopCoinHistoryMenu(context: Context, themeResId: Int = R.style.Theme_Light_Pure_NoDim_Dialog) :
    Dialog(context, themeResId) {

    /**
     * Reading this property for the first time inflates the layout and calls setContentView. In
     * init that happens at the alpha assignment below, so later findViewById calls on it see a
     * populated tree.
     */
    val view by lazy {
        LayoutInflater.from(context).inflate(R.layout.pop_coin_history_menu, null).apply {
            setContentView(this)
        }
    }

    init {
        window?.apply {
            setWindowAnimations(R.style.Animation_None)
            decorView.setPadding(0, 0, 0, 0)
            val layoutParams = attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

            // Fill the screen below the status bar, leaving a small gap at the top
            layoutParams.height = screenHeight() - statusBarHeight() - dp2px(5)
            // The attributes object is assigned back so the window applies the new width and
            // height; changing the copy alone would not resize it.
            attributes = layoutParams

            setGravity(Gravity.BOTTOM)

        }
        // The content starts fully transparent, so nothing shows before show() runs its fade-in.
        view.alpha = 0f

        // A tap on the root outside any entry closes the dialog; the entries have their own
        // listeners and consume their own taps.
        view.onClick {
            dismiss()
        }

        val inCoinTake = view.findViewById<TextView>(R.id.inCoinTake)
        inCoinTake.text = resString(R.string.in_coin) + "收入记录"

        val inCoinCost = view.findViewById<TextView>(R.id.inCoinCost)
        inCoinCost.text = resString(R.string.in_coin) + "支出记录"

        val outCoinTake = view.findViewById<TextView>(R.id.outCoinTake)
        outCoinTake.text = resString(R.string.out_coin) + "收入记录"

        val outCoinCost = view.findViewById<TextView>(R.id.outCoinCost)
        outCoinCost.text = resString(R.string.out_coin) + "支出记录"
        // These two entries are shown only when getSelfInfo() returns a profile whose gender is 2.
        // A null profile hides them as well.
        outCoinTake.visibility = if (getSelfInfo()?.gender == 2) View.VISIBLE else View.GONE
        outCoinCost.visibility = if (getSelfInfo()?.gender == 2) View.VISIBLE else View.GONE

        // The assist entries keep the text and visibility from the layout; only click handlers are
        // attached.
        val assistCoinTake = view.findViewById<TextView>(R.id.assistCoinTake)
        val assistCoinCost = view.findViewById<TextView>(R.id.assistCoinCost)

        // Each handler starts the activity from the clicked view's context, then dismisses. The
        // title extra repeats the label text set above.
        inCoinTake.onClick {
            it.context.apply {
                startActivity(Intent(it.context, ListCoinActivity::class.java).apply {
                    putExtra("type", "inCoinTake")
                    putExtra("title", resString(R.string.in_coin) + "收入记录")
                })
                dismiss()
            }

        }

        inCoinCost.onClick {
            it.context.apply {
                startActivity(Intent(it.context, ListCoinActivity::class.java).apply {
                    putExtra("type", "inCoinCost")
                    putExtra("title", resString(R.string.in_coin) + "支出记录")
                })
                dismiss()
            }
        }
        outCoinTake.onClick {
            it.context.apply {
                startActivity(Intent(it.context, ListCoinActivity::class.java).apply {
                    putExtra("type", "outCoinTake")
                    putExtra("title", resString(R.string.out_coin) + "收入记录")
                })
                dismiss()
            }
        }
        outCoinCost.onClick {
            it.context.apply {
                startActivity(Intent(it.context, ListCoinActivity::class.java).apply {
                    putExtra("type", "outCoinCost")
                    putExtra("title", resString(R.string.out_coin) + "支出记录")
                })
                dismiss()
            }
        }
        // The assist entries send fixed titles rather than ones built from resString.
        assistCoinTake.onClick {
            it.context.apply {
                startActivity(Intent(it.context, ListCoinActivity::class.java).apply {
                    putExtra("type", "assistCoinTake")
                    putExtra("title", "道具收入记录")
                })
                dismiss()
            }
        }
        assistCoinCost.onClick {
            it.context.apply {
                startActivity(Intent(it.context, ListCoinActivity::class.java).apply {
                    putExtra("type", "assistCoinCost")
                    putExtra("title", "道具支出记录")
                })
                dismiss()
            }
        }
    }

    /**
     * super.show() runs first so the window exists. Cancel settings are applied on every show.
     * Alpha is reset to 0 so a dialog shown again fades in again, over 300 ms with an overshoot
     * interpolator.
     */
    override fun show() {
        super.show()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        view.alpha = 0f
        view.animate().alpha(1f).setInterpolator(OvershootInterpolator()).setDuration(300).start()
    }

}
