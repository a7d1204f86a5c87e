/*
 * Builds a bottom dialog with three wheels for year, month and day and reports the chosen date
 * through OnDataSelectedListener. The Builder setters only record values. create() reads the
 * range, title and default date once to fill the wheels, so those must be set before calling it.
 * The year and month wheel listeners rebuild the day wheel to the length of the chosen month and
 * keep the selected day in range. Wheel positions are 0-based, while month and day values are
 * 1-based.
 */
package az.tas.maple.content

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import az.tas.maple.content.widgets.LoopView
import az.tas.maple.loopview.OnItemSelectedListener
import com.xiaoxinrui.pingtai.R
import core.*
import java.util.Calendar

/**
 * 日期选择器
 */
class PopTime private constructor(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * 日期选择器构造起
     */
    class Builder(private val context: Context) {
        /**
         * The range is used only when both bounds are set. If either is missing, the year wheel
         * spans 1950 to the current year.
         */
        private var startYear: Int? = null // 限制的最小年份
        private var endYear: Int? = null // 限制的最大年份

        // 默认选中的年月日
        private var selectedYear: Int? = null
        private var selectedMonth: Int? = null
        private var selectedDay: Int? = null

        // 标题
        private var title: String? = null
        private var listener: OnDataSelectedListener? = null
        private val data: MutableList<String> = ArrayList()

        /**
         * 设置限制的前后年份如2017-2022
         */
        fun setYearRange(startYear: Int, endYear: Int): Builder {
            this.endYear = endYear
            this.startYear = startYear
            return this
        }

        /**
         * Returns count strings counting up from start, left-padding single digits with "0". For
         * example, (1, 12) gives "01" to "12", and (1950, 3) gives "1950", "1951", "1952".
         */
        private fun zeroPaddedRange(start: Int, count: Int): List<String?> {
            val temp = arrayOfNulls<String>(count)
            for (i in start until start + count) {
                temp[i - start] = (if (i < 10) "0" else "") + i
            }
            return listOf(*temp)
        }

        /**
         * 设置标题
         */
        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * 设置默认选中
         */
        fun setSelectedDate(year: Int, month: Int, day: Int): Builder {
            this.selectedYear = year
            this.selectedMonth = month
            this.selectedDay = day
            return this
        }

        /**
         * 创建
         */
        fun create(): PopTime {
            val dialog = PopTime(context, R.style.Theme_Light_Pure_Dialog)
            val view = LayoutInflater.from(context).inflate(R.layout.pop_time, null)
            val loopYear = view.findViewById<LoopView>(R.id.loopYear)
            val loopMonth = view.findViewById<LoopView>(R.id.loopMonth)
            val loopDay = view.findViewById<LoopView>(R.id.loopDay)
            val close = view.findViewById<ImageView>(R.id.close)
            close.onClick { dialog.dismiss() }
            val loadingLabel = view.findViewById<TextView>(R.id.loadingText)
            loadingLabel.text = title

            // 设置天 循环
            loopDay.setItems(zeroPaddedRange(1, 31))
            // The day wheel starts with 31 entries whatever the month. It is only trimmed once a
            // year or month selection fires a listener.
            loopDay.refresh()

            // 设置年 循环
            val calendar = Calendar.getInstance()
            val y = calendar[Calendar.YEAR]
            // 设置首个年份加载
            if (endYear != null && startYear != null) {
                // The count is end minus start plus one, so both ends are included; a start of 10
                // and an end of 12 give three items. The first item, the start year, is selected.
                loopYear.setItems(zeroPaddedRange(startYear!!, endYear!! - startYear!! + 1))
                loopYear.currentItem = 0
                loopYear.refresh()
            } else {
                // i is the offset of the current year from 1950. The list of i + 1 items therefore
                // ends at the current year, and index i selects it; for example, 40 years after
                // 1950 gives 41 items with index 40 selected.
                val i = y - 1950
                loopYear.setItems(zeroPaddedRange(1950, i + 1))
                loopYear.currentItem = i
                loopYear.refresh()
            }

            // 设置月 循环
            loopMonth.setItems(zeroPaddedRange(1, 12))
            // Without a default date the month wheel shows position 6, which is "07".
            loopMonth.currentItem = 6
            loopMonth.refresh()
            // The default date applies only when all three parts are set. Each value becomes a
            // wheel position by subtracting the list's first value. For example, day 15 becomes
            // position 14, and with start year s, year s + 3 becomes position 3.
            if (selectedYear != null && selectedMonth != null && selectedDay != null) {
                loopDay.currentItem = selectedDay!! - 1 // 位置比数值小1
                loopMonth.currentItem = selectedMonth!! - 1 // 位置比数值小1
                if (endYear != null && startYear != null) {
                    loopYear.currentItem = selectedYear!! - startYear!!
                } else {
                    loopYear.currentItem = selectedYear!! - 1950
                }
            }
            loopYear.listener = object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    // 取所选年月的最后一天作为当月天数
                    val calendar1 = Calendar.getInstance()
                    // Calendar months are 0-based, hence the minus one. Setting day 1 and rolling
                    // DATE down by one wraps within the same month to its last day, so maxDay is
                    // the month's length, for example 29 for February of a leap year.
                    calendar1[loopYear.currentItemValue.toInt(), loopMonth.currentItemValue.toInt() - 1] = 1
                    calendar1.roll(Calendar.DATE, false)
                    val maxDay = calendar1[Calendar.DATE]
                    val selectedDay1 = loopDay.getCurrentItem()
                    loopDay.setItems(zeroPaddedRange(1, maxDay))
                    // A day position past the new end is moved to the last day. For example,
                    // position 30 ("31") in a 30-day month becomes 29 ("30").
                    loopDay.currentItem = if (selectedDay1 >= maxDay) maxDay - 1 else selectedDay1
                }
            }
            // Same recomputation as the year listener, since the month's length depends on both
            // wheels.
            loopMonth.listener = object : OnItemSelectedListener {
                override fun onItemSelected(index: Int) {
                    val calendar1 = Calendar.getInstance()
                    calendar1[loopYear.currentItemValue.toInt(), loopMonth.currentItemValue.toInt() - 1] = 1
                    calendar1.roll(Calendar.DATE, false)
                    val maxDay = calendar1[Calendar.DATE]
                    val selectedDay1 = loopDay.getCurrentItem()
                    loopDay.setItems(zeroPaddedRange(1, maxDay))
                    loopDay.currentItem = if (selectedDay1 >= maxDay) maxDay - 1 else selectedDay1
                }
            }
            // The listener field is read at click time, so one set after create() is still called.
            // Values are parsed back from the zero-padded strings, with the month 1-based.
            view.findViewById<View>(R.id.submit).onClick {
                dialog.dismiss()
                listener?.onDataSelected(
                    loopYear.currentItemValue.toInt(),
                    loopMonth.currentItemValue.toInt(),
                    loopDay.currentItemValue.toInt()
                )
            }

            // UI 适配
            view.setBackgroundResource(R.drawable.z_ffffff_10_top)
            loadingLabel.setTextColor("#333333".parseColor())
            close.imageTintList = ColorStateList.valueOf("#333333".parseColor())
            loopYear.setColors("#333333".parseColor(), "#AAAAAA".parseColor(), "#AAAAAA".parseColor())
            loopMonth.setColors("#333333".parseColor(), "#AAAAAA".parseColor(), "#AAAAAA".parseColor())
            loopDay.setColors("#333333".parseColor(), "#AAAAAA".parseColor(), "#AAAAAA".parseColor())

            // 宽度占满，底部停靠，底部弹出动画
            val dialogWindow = dialog.window
            dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
            val lp = dialogWindow?.attributes
            // Full width and content height take effect once the attributes are written back to
            // the window.
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialogWindow?.attributes = lp
            dialogWindow?.setGravity(Gravity.BOTTOM)
            dialogWindow?.setWindowAnimations(R.style.Dialog_BottomRising)
            dialog.setContentView(view)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)

            // 设置底部导航栏背景色和分割线颜色
            dialogWindow?.navigationBarColor = -0x1
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                dialogWindow?.navigationBarDividerColor = -0x1
            }
            return dialog
        }

        /**
         * 设置日期选择监听器
         */
        fun setOnDataSelectedListener(onDataSelectedListener: OnDataSelectedListener): Builder {
            listener = onDataSelectedListener
            return this
        }
    }

    /**
     * 数据选择接口
     */
    interface OnDataSelectedListener {
        /**
         * 数据选择
         */
        fun onDataSelected(year: Int, month: Int, day: Int)
    }
}
