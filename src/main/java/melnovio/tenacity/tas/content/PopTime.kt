/*
 * Builds a bottom dialog with three wheel pickers for year, month and day and reports the picked
 * date as numbers to a listener. The Builder setters must run before create(), which reads their
 * values once to fill the wheels, apply a preselected date, style everything for the current theme
 * and size the window. A DateScrollListener on the year and month wheels rebuilds the day wheel so
 * it always matches the selected month's length. On submit the dialog closes first, then the
 * listener receives the wheels' current values parsed to Int, with months counted from 1.
 */
package melnovio.tenacity.tas.content

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import melnovio.tenacity.tas.content.widgets.LoopView
import melnovio.tenacity.util.ThemeManager
import melnovio.tenacity.wheel.ItemSelectedListener
import com.xiaoxinrui.pingtai.R
import core.getColor
import core.setOnSingleClickListener
import java.util.Calendar

class PopTime(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(private val context: Context) {

        private val items: MutableList<String> = mutableListOf()
        private var title: String? = null
        private var listener: OnDataSelectedListener? = null

        private var startYear: Int? = null
        private var endYear: Int? = null

        private var selectedYear: Int? = null
        private var selectedMonth: Int? = null
        private var selectedDay: Int? = null

        fun setYearRange(startYear: Int, endYear: Int): Builder {
            this.startYear = startYear
            this.endYear = endYear
            return this
        }

        // Zero-padded values from start, count entries
        private fun buildValues(start: Int, count: Int): List<String> {
            // Each entry is start plus its index, padded with a leading zero below 10:
            // buildValues(1, 3) gives "01", "02", "03" and a value of 12 stays "12". A count of 0
            // gives an empty list; a negative count throws.
            return listOf(*Array(count) { i ->
                val v = i + start
                "${if (v < 10) "0" else ""}$v"
            })
        }

        fun setTitle(value: String): Builder {
            this.title = value
            return this
        }

        fun setSelectedDate(year: Int, month: Int, day: Int): Builder {
            this.selectedYear = year
            this.selectedMonth = month
            this.selectedDay = day
            return this
        }

        fun create(): PopTime {
            val dialog = PopTime(context, R.style.Theme_Light_Pure_Dialog)
            val view = LayoutInflater.from(context).inflate(R.layout.pop_time, null)
            val root = view
            val close = view.findViewById<ImageView>(R.id.close)
            close.setOnSingleClickListener {
                dialog.dismiss()
            }

            val loadingText = view.findViewById<TextView>(R.id.loadingText)
            // A title that was never set leaves the text empty.
            loadingText.text = title

            val loopDay = view.findViewById<LoopView>(R.id.loopDay)
            // Starts with 31 days. DateScrollListener replaces this list once the wheels are set
            // up and whenever the year or month wheel changes.
            val days = buildValues(1, 31)
            loopDay.setItems(days)
            loopDay.refresh()

            val c = Calendar.getInstance()
            val y = c.get(Calendar.YEAR)

            val loopYear = view.findViewById<LoopView>(R.id.loopYear)
            val endY = endYear
            val startY = startYear
            if (endY != null && startY != null) {
                // Inclusive range, so years 2000 to 2005 give 6 entries, and the first year starts
                // selected.
                val years = buildValues(startY, endY - startY + 1)
                loopYear.setItems(years)
                loopYear.setCurrentItem(0)
                loopYear.refresh()
            } else {
                // Without a range the wheel runs from 1950 through the current year Y, which is Y
                // - 1949 entries, with the current year at index Y - 1950 selected.
                val years = buildValues(1950, y - 1950 + 1)
                loopYear.setItems(years)
                loopYear.setCurrentItem(y - 1950)
                loopYear.refresh()
            }


            val loopMonth = view.findViewById<LoopView>(R.id.loopMonth)
            val months = buildValues(1, 12)
            loopMonth.setItems(months)
            // Index 6 is the seventh entry, "07", used when no date is preselected.
            loopMonth.setCurrentItem(6)
            loopMonth.refresh()

            val sy = selectedYear
            val sm = selectedMonth
            val sd = selectedDay
            // A preselected date applies only when year, month and day were all given; each index
            // is its value minus the first value on that wheel.
            if(sy!=null && sm!=null && sd!=null){
                loopDay.setCurrentItem(sd-1)
                loopMonth.setCurrentItem(sm-1)
                if (endY != null && startY != null) {
                    loopYear.setCurrentItem(sy-startY)
                } else {
                    loopYear.setCurrentItem(sy - 1950)
                }
            }

            val dateScrollListener =
                DateScrollListener(loopYear, loopMonth, c, loopDay, this)
            loopYear.setListener(dateScrollListener)
            loopMonth.setListener(dateScrollListener)
            // Runs the day rebuild once by hand so the initial day list fits the initial year and
            // month, keeping the chosen day where it still exists.
            dateScrollListener.onItemSelected(loopMonth.getCurrentItem())

            val submit = view.findViewById<View>(R.id.submit)
            submit.setOnSingleClickListener {
                dialog.dismiss()
                // The zero-padded strings parse back to plain numbers, so "07" arrives as 7.
                listener?.onDataSelected(
                    loopYear.getCurrentItemValue().toInt(),
                    loopMonth.getCurrentItemValue().toInt(),
                    loopDay.getCurrentItemValue().toInt()
                )
            }

            if (ThemeManager.isThemeSwitchable()) {
                root.setBackgroundResource(R.drawable.z_ffffff_10_top)
            } else {
                root.setBackgroundResource(R.drawable.z_151515_10_top)
            }

            loadingText.setTextColor(
                if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor()
            )

            close.imageTintList = ColorStateList.valueOf(
                if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor()
            )

            loopYear.setColors(
                if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor(),
                if (ThemeManager.isThemeSwitchable()) "#AAAAAA".getColor() else "#AAAAAA".getColor(),
                if (ThemeManager.isThemeSwitchable()) "#AAAAAA".getColor() else "#AAAAAA".getColor()
            )

            loopMonth.setColors(
                if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor(),
                if (ThemeManager.isThemeSwitchable()) "#AAAAAA".getColor() else "#AAAAAA".getColor(),
                if (ThemeManager.isThemeSwitchable()) "#AAAAAA".getColor() else "#AAAAAA".getColor()
            )

            loopDay.setColors(
                if (ThemeManager.isThemeSwitchable()) "#101418".getColor() else "#E9E9E9".getColor(),
                if (ThemeManager.isThemeSwitchable()) "#AAAAAA".getColor() else "#AAAAAA".getColor(),
                if (ThemeManager.isThemeSwitchable()) "#AAAAAA".getColor() else "#AAAAAA".getColor()
            )


            val window = dialog.window
            window?.decorView?.setPadding(0, 0, 0, 0)
            val lp = window?.attributes
            if (lp != null) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window?.attributes = lp
            }
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.Dialog_BottomRising)
            dialog.setContentView(view)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)

            // White navigation bar whatever the theme; the divider colour exists only from Android
            // 9 (API 28), hence the version check.
            window?.navigationBarColor = Color.WHITE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window?.navigationBarDividerColor = Color.WHITE
            }

            return dialog
        }

        fun setOnDataSelectedListener(onDataSelectedListener: OnDataSelectedListener): Builder {
            this.listener = onDataSelectedListener
            return this
        }

        // Rebuilds the day list to fit the selected year and month
        internal class DateScrollListener(
            private val yearView: LoopView,
            private val monthView: LoopView,
            private val calendar: Calendar,
            private val dayView: LoopView,
            private val builder: Builder
        ) : ItemSelectedListener {

            override fun onItemSelected(index: Int) {
                val cal = Calendar.getInstance()
                // Sets the calendar to day 1 of the selected year and month; Calendar months count
                // from 0, hence the minus one.
                cal[yearView.getCurrentItemValue().toInt(), monthView.getCurrentItemValue()
                    .toInt() - 1] = 1
                // Rolling the date down from 1 wraps to the last day of the same month without
                // changing month or year, so February 2024 gives 29.
                cal.roll(Calendar.DATE, false)
                val maxDays = cal[Calendar.DAY_OF_MONTH]
                val current = dayView.getCurrentItem()
                dayView.setItems(builder.buildValues(1, maxDays))
                // Clamps the old day index into the new list: with day 31 (index 30) selected and
                // a switch to a 29-day month, the index becomes 28, which is day 29.
                val toCurrent = if (current >= maxDays) maxDays - 1 else current
                dayView.setCurrentItem(toCurrent)
            }

        }
    }

    /**
     * Receives year, month from 1 to 12 and day of month after the dialog has been dismissed.
     */
    interface OnDataSelectedListener {
        fun onDataSelected(year: Int, month: Int, day: Int)
    }

}
