/*
 * Builds a dialog that shows a list of strings on a LoopView wheel and reports the chosen string.
 * The Builder collects the list, the preselected index, a label and a listener. create() inflates
 * the layout, configures the wheel and buttons, then sizes the window to full width at the screen
 * bottom with a rising animation and a white navigation bar.
 */
package az.tas.maple.content

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import az.tas.maple.content.widgets.LoopView
import com.xiaoxinrui.pingtai.R
import core.parseColor
import core.setOnClick

public class PopData private constructor(
    context: Context,
    themeResId: Int
) : Dialog(context, themeResId) {

    class Builder(private val context: Context) {
        /**
         * Owned by the builder: setDataList copies items in, so later changes to the caller's list
         * do not reach the dialog.
         */
        private val dataList = arrayListOf<String>()
        private var onDataSelectedListener: OnDataSelectedListener? = null
        /**
         * Defaults to 0 and is applied only when the list has items and the index is not negative.
         */
        private var selectedIndex: Int = 0
        private var unit: String? = null
        private var loadingText: String? = null

        fun setOnDataSelectedListener(onDataSelectedListener: OnDataSelectedListener): Builder {
            this.onDataSelectedListener = onDataSelectedListener
            return this
        }

        fun create(): PopData {
            val dialog = PopData(context, R.style.Theme_Light_Pure_Dialog)

            val contentView =
                LayoutInflater.from(context).inflate(R.layout.pop_data, null).apply {
                    // A null or empty unit leaves the layout's own unit text in place.
                    if (!TextUtils.isEmpty(unit)) {
                        findViewById<TextView>(R.id.unitText).text = unit
                    }
                    val loopData = findViewById<LoopView>(R.id.loopData)
                    loopData.initDataList(dataList)
                    loopData.setLoop()
                    val submit = findViewById<View>(R.id.submit)
                    // Dismisses first, then passes the wheel's current value to the listener; with
                    // no listener, the tap only closes the dialog.
                    submit.setOnClick {
                        dialog.dismiss()
                        onDataSelectedListener?.onDataSelected(loopData.getCurrentItemValue())
                    }
                    val close = findViewById<ImageView>(R.id.close)
                    // Close only dismisses and never calls the listener.
                    close.setOnClick { dialog.dismiss() }
                    val loadingTextLabel = findViewById<TextView>(R.id.loadingText)
                    // Set even when null, replacing any text the layout had.
                    loadingTextLabel.text = loadingText
                    setBackgroundResource(R.drawable.z_ffffff_10_top)
                    loadingTextLabel.setTextColor("#333333".parseColor())
                    close.imageTintList = ColorStateList.valueOf("#333333".parseColor())
                    loopData.setColorConfig("#333333".parseColor(), "#AAAAAA".parseColor(), "#AAAAAA".parseColor())
                    if (dataList.size > 0 && selectedIndex >= 0){
                        loopData.setCurrentItem(selectedIndex)
                    }
                }

            // Zero decor padding and a MATCH_PARENT width let the panel span the whole screen
            // width.
            dialog.window?.let { window ->
                window.decorView?.setPadding(0, 0, 0, 0)
                val layoutParams = window.attributes
                layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.attributes = layoutParams
                // Bottom gravity together with the rising animation shows the dialog as a panel
                // attached to the screen bottom.
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.Dialog_BottomRising)
            }
            dialog.setContentView(contentView)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            // 设置导航栏
            dialog.window?.navigationBarColor = Color.WHITE
            // The divider color property exists only from API 28, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                dialog.window?.navigationBarDividerColor = Color.WHITE

            return dialog
        }

        fun setDataList(sourceList: List<String>): Builder {
            // Clearing first makes repeated calls replace the list rather than append to it.
            dataList.clear()
            dataList.addAll(sourceList)
            return this
        }

        fun setLoadingText(value: String): Builder {
            this.loadingText = value
            return this
        }

        fun setSelectedIndex(index: Int): Builder {
            this.selectedIndex = index
            return this
        }
    }

    interface OnDataSelectedListener {
        fun onDataSelected(value: String)
    }
}
