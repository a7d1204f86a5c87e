/*
 * Builds a bottom-anchored picker dialog: a LoopView wheel filled with strings, a close icon, a
 * text label and a submit button that reports the chosen string. All configuration goes through
 * Builder, whose setters only store values; create() does the inflation, theming, initial
 * selection and window setup in one pass and returns the dialog unshown. The constructor is
 * private, so create() is the only way to get a PopData.
 */
package melnovio.tenacity.tas.content

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import melnovio.tenacity.tas.content.widgets.LoopView
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.getColor
import core.setOnSingleClickListener

class PopData : Dialog {
    interface OnDataSelectedListener {
        fun onDataSelected(data: String)
    }

    private constructor(
        context: Context,
        themeResId: Int
    ) : super(
        context,
        themeResId
    )

    class Builder(private val context: Context) {
        private var listener: OnDataSelectedListener? = null
        private var loadingText: String? = null
        // Owned copy: setData clears it and copies the caller's elements, so a second call
        // replaces rather than appends.
        private val dataList: MutableList<String> = ArrayList()
        private var initialIndex: Int = 0
        private var unit: String? = null

        fun setInitialIndex(initialIndex: Int): Builder {
            this.initialIndex = initialIndex
            return this
        }

        fun setData(sourceList: List<String>): Builder {
            dataList.clear()
            dataList.addAll(sourceList)
            return this
        }

        fun setOnDataSelectedListener(onDataSelectedListener: OnDataSelectedListener): Builder {
            this.listener = onDataSelectedListener
            return this
        }

        fun setLoadingText(value: String): Builder {
            this.loadingText = value
            return this
        }

        fun create(): PopData {
            val dialog = PopData(context, R.style.Theme_Light_Pure_Dialog)
            val view = LayoutInflater.from(context).inflate(R.layout.pop_data, null)
            // The unit label keeps its layout text unless unit is non-empty.
            if (!TextUtils.isEmpty(unit)) {
                view.findViewById<TextView>(R.id.unitText).text = unit
            }
            val loopView = view.findViewById<LoopView>(R.id.loopData)
            loopView.setDataList(this.dataList)
            loopView.refresh()
            // The dialog closes first, then the listener, if one is set, receives whatever
            // loopView.getCurrentItemValue() returns at that moment.
            view.findViewById<View>(R.id.submit).setOnSingleClickListener {
                dialog.dismiss()
                if (listener != null) {
                    listener!!.onDataSelected(loopView.getCurrentItemValue())
                }
            }
            val closeView = view.findViewById<ImageView>(R.id.close)
            closeView.setOnSingleClickListener { dialog.dismiss() }
            val loadingTextView = view.findViewById<TextView>(R.id.loadingText)
            loadingTextView.text = loadingText


            // Each themed view below reads ThemeManager.isThemeSwitchable() and takes the first
            // drawable or color when it returns true, the second otherwise.
            view.setBackgroundResource(
                if (ThemeManager.isThemeSwitchable())
                    R.drawable.z_ffffff_10_top
                else
                    R.drawable.z_151515_10_top
            )

            loadingTextView.setTextColor(
                if (ThemeManager.isThemeSwitchable())
                    getColor("#101418")
                else
                    getColor("#E9E9E9")
            )

            closeView.imageTintList = ColorStateList.valueOf(
                if(ThemeManager.isThemeSwitchable())
                    getColor("#101418")
                else
                    getColor("#E9E9E9")
            )

            loopView.setColors(
                textColor = if (ThemeManager.isThemeSwitchable())
                    getColor("#101418")
                else
                    getColor("#E9E9E9"),
                centerLineColor = if (ThemeManager.isThemeSwitchable())
                    getColor("#AAAAAA")
                else
                    getColor("#AAAAAA"),
                outerLineColor = if (ThemeManager.isThemeSwitchable())
                    getColor("#AAAAAA")
                else
                    getColor("#AAAAAA"),

                )


            // Only the lower bound is checked here: with three items, an index of -1 is skipped
            // while 5 is passed to setCurrentItem as is.
            if (dataList.size > 0 && initialIndex >= 0) {
                loopView.setCurrentItem(initialIndex)
            }

            val window = dialog.window
            window?.decorView?.setPadding(0, 0, 0, 0)
            // Attributes are edited in place and written back, making the window full width and
            // only as tall as its content.
            var lp = window?.attributes
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.setAttributes(lp)
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.Dialog_BottomRising)
            // The content view is set after the window attributes; being cancelable lets the back
            // key close the dialog as well as a touch outside.
            dialog.setContentView(view)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            window?.setNavigationBarColor(Color.WHITE)
            // setNavigationBarDividerColor exists only from API 28, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window?.setNavigationBarDividerColor(Color.WHITE)
            }
            return dialog
        }
    }
}
