/*
 * Builds a full-width dialog pinned to the bottom of the screen, with one tappable text row per
 * added item and a cancel button. Builder.addItem collects label and listener pairs, then create()
 * inflates pop_sheet, picks light or dark resources from ThemeManager.isThemeSwitchable(), and
 * adds a 55dp row per item into menusLayout. Tapping a row dismisses the dialog and then calls
 * that row's listener. Each create() call builds a new dialog from the same item list, so items
 * added after one create() also appear in later dialogs.
 */
package melnovio.tenacity.tas.content

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.dpToPx
import core.getColor
import core.setOnSingleClickListener

class PopSheet(context: Context, theme: Int) : Dialog(context, theme) {

    /**
     * A null listener still gives a working row: tapping it only dismisses the dialog.
     */
    private class MenuItem(val funName: String, val listener: DialogInterface.OnClickListener?)

    /**
     * Rows are shown in the order items were added, and duplicate labels are kept as separate
     * rows.
     */
    private class MenuList {
        val items: MutableList<MenuItem> = mutableListOf()
    }


    class Builder(val context: Context) {
        private val items = MenuList()

        /**
         * Returns the same builder so calls can be chained.
         */
        fun addItem(text: String, listener: DialogInterface.OnClickListener?): Builder {
            val item = MenuItem(text, listener)
            items.items.add(item)
            return this
        }

        fun create(): PopSheet {
            val dialog = PopSheet(context, R.style.Theme_Light_Pure_Dialog)
            // If the dialog has no window, the bottom gravity and full-width sizing are skipped.
            dialog.window?.apply {
                // Removing the decor padding lets the sheet reach both screen edges under
                // MATCH_PARENT width.
                decorView.setPadding(0, 0, 0, 0)
                attributes = attributes.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                setGravity(Gravity.BOTTOM)
            }

            // Inflating with a null parent drops the root layout params from the XML, so the
            // window attributes above decide the sheet's size.
            val view = LayoutInflater.from(context).inflate(R.layout.pop_sheet, null)
            val cancel = view.findViewById<TextView>(R.id.cancel)
            cancel.setOnSingleClickListener { dialog.dismiss() }
            val realContent = view.findViewById<View>(R.id.realContent)
            realContent.setBackgroundResource(
                if (ThemeManager.isThemeSwitchable()){
                    R.drawable.z_ffffff_10
                }else{
                    R.drawable.z_212429_10
                }
            )
            cancel.setTextColor(
                if (ThemeManager.isThemeSwitchable()){
                    "#101418".getColor()
                }else{
                    "#FFFFFF".getColor()
                }
            )
            cancel.setBackgroundResource(
                if (ThemeManager.isThemeSwitchable()){
                    R.drawable.z_ffffff_10
                }else{
                    R.drawable.z_212429_10
                }
            )

            val menusLayout = view.findViewById<LinearLayout>(R.id.menusLayout)

            // All rows share this one params object, so each row is 55dp tall and as wide as the
            // sheet.
            val menuLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 55.dpToPx()
            ).apply {
                gravity = Gravity.CENTER
            }
            val lineLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1.dpToPx()
            ).apply {
                setMargins(0, 0, 0, 0)
            }

            // With no items added, only the cancel button shows.
            items.items.forEach { bottomMenu ->
                val menuLayout = FrameLayout(context).apply {
                    layoutParams = menuLayoutParams
                    foregroundGravity = Gravity.CENTER
                    setBackgroundResource(
                        if (ThemeManager.isThemeSwitchable()){
                            R.drawable.s_ffffff_round
                        }else{
                            R.drawable.s_212429
                        }
                    )
                    isClickable = true
                    isFocusable = true
                }
                TextView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER
                    }
                    gravity = Gravity.CENTER
                    // A 50dp minimum keeps the label centred within the 55dp row.
                    minHeight = 50.dpToPx()
                    text = bottomMenu.funName
                    setTextColor(
                        if (ThemeManager.isThemeSwitchable()){
                            "#101418".getColor()
                        }else{
                            "#FFFFFF".getColor()
                        }
                    )
                    // A DIP unit keeps the size at 16 regardless of the user's font scale.
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    paint.isFakeBoldText = false
                }.apply {
                    menuLayout.addView(this)
                }
                // Every row passes 0 as the `which` argument, so a listener shared by several rows
                // can't tell them apart by that value.
                menuLayout.setOnClickListener {
                    dialog.dismiss()
                    bottomMenu.listener?.onClick(dialog, 0)
                }
                menusLayout.addView(menuLayout)
            }

            dialog.setContentView(view)
            // Tapping outside the sheet or pressing back closes it without calling any item
            // listener.
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            return dialog
        }

    }
}
