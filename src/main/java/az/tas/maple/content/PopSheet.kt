/*
 * Builds and shows a dialog that slides up from the bottom with a list of text rows and a cancel
 * button. The Builder collects items in the order of addItem calls. create() then makes the window
 * full width and pins it to the bottom, inflates pop_sheet and adds one clickable row per item to
 * menusLayout. Tapping a row dismisses the dialog and then calls that item's listener. The cancel
 * button, a touch outside and the back key only dismiss. The constructor is private, so create()
 * is the only way to obtain an instance.
 */
package az.tas.maple.content

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.xiaoxinrui.pingtai.R
import core.dp
import core.parseColor
import core.setOnClick

class PopSheet private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * One row's label plus an optional listener; with a null listener a tap only dismisses the
     * dialog.
     */
    private class MenuItem(val funName: CharSequence, val listener: DialogInterface.OnClickListener?)

    private class MenuItems {
        val items: MutableList<MenuItem> = mutableListOf()
    }

    class Builder(val context: Context) {
        private val items: MenuItems = MenuItems()

        /**
         * Returns the same Builder so calls chain; duplicate labels become separate rows, and rows
         * appear in call order.
         */
        fun addItem(text: CharSequence, listener: DialogInterface.OnClickListener?): Builder {
            items.items.add(MenuItem(text, listener))
            return this
        }

        fun create(): PopSheet {
            val dialog = PopSheet(context, R.style.Theme_Light_Pure_Dialog)
            val window = dialog.window
            if (window != null) {
                // Zeroing the decor padding lets the MATCH_PARENT width below reach the screen
                // edges instead of being inset.
                window.decorView.setPadding(0, 0, 0, 0)
                val attributes = window.attributes
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                // The attributes are assigned back so the window actually applies the new size.
                window.attributes = attributes
                window.setGravity(Gravity.BOTTOM)
            }
            val contentView = LayoutInflater.from(context).inflate(R.layout.pop_sheet, null)

            val btnCancel = contentView.findViewById<TextView>(R.id.cancel)
            btnCancel.setOnClick { dialog.dismiss() }

            //style
            val realContent: View = contentView.findViewById(R.id.realContent)
            realContent.setBackgroundResource(R.drawable.z_ffffff_10)
            btnCancel.setTextColor("#333333".parseColor())
            btnCancel.setBackgroundResource(R.drawable.s_ffffff_10_bottom)
            //style

            val menusLayout = contentView.findViewById<LinearLayout>(R.id.menusLayout)
            // All rows share this one params object, each 55 dp tall and full width, so changing
            // it affects every row.
            val layoutParamsItem = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                55.dp
            )
            layoutParamsItem.gravity = Gravity.CENTER

            val layoutParamsLine = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1.dp)
            layoutParamsLine.setMargins(0, 0, 0, 0)

            items.items.forEachIndexed { index, it ->
                val layout = FrameLayout(context)
                layout.layoutParams = layoutParamsItem
                layout.foregroundGravity = Gravity.CENTER

                // The first row gets the top-rounded background to match the sheet's corners. With
                // three items, row 0 is rounded and rows 1 and 2 are square. With no items, only
                // the cancel button shows.
                if (index == 0) {
                    layout.setBackgroundResource(R.drawable.s_ffffff_10_top)
                } else {
                    layout.setBackgroundResource(R.drawable.s_ffffff)
                }

                layout.isClickable = true
                layout.isFocusable = true

                val textView = TextView(context)
                val layoutParamsItemText = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParamsItemText.gravity = Gravity.CENTER
                textView.layoutParams = layoutParamsItemText
                textView.gravity = Gravity.CENTER
                // The 50 dp minimum keeps the tap target tall even inside the 55 dp row.
                textView.minHeight = 50.dp
                textView.text = it.funName
                textView.setTextColor("#333333".parseColor())
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                textView.paint.isFakeBoldText = false
                layout.addView(textView)

                // The lambda captures this row's item and the dialog being built, so each row
                // reports its own listener.
                layout.setOnClickListener { view ->
                    onMenuItemClick(dialog, it, view)
                }
                menusLayout.addView(layout)
            }
            dialog.setContentView(contentView)

            // Both outside touches and the back key cancel, which dismisses without calling any
            // item listener.
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            return dialog
        }

        /**
         * Dismisses before calling the listener, so the listener runs with the sheet already
         * closing. The which argument is always 0, so a shared listener cannot tell rows apart by
         * it.
         */
        private fun onMenuItemClick(dialog: PopSheet, menu: MenuItem, view: View) {
            dialog.dismiss()
            menu.listener?.onClick(dialog, 0)
        }
    }

}
