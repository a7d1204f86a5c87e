/*
 * Fetches footprint records from the api when the screen is created and renders them into one
 * styled TextView: each record gets a larger title line followed by smaller, column-aligned lines
 * of today and yesterday values. A LiveData flag shows or hides the title bar's loading indicator
 * around the request. The stored list is re-rendered whenever ThemeManager.theme emits, so colors
 * follow theme changes without another request.
 */
package melnovio.tenacity.tas.content

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.util.SpannableBuilder
import melnovio.tenacity.util.ThemeManager
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.FootprintInfo
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import androidx.lifecycle.MutableLiveData
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.getColor
import core.showTip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AtvFootprint : SuperActivity() {
    private val titleLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }
    private val loadingState = MutableLiveData<Boolean>()
    private val contentView by lazy { findViewById<TextView>(R.id.content) }

    /**
     * Stays null until a request succeeds, and a render before that produces empty text.
     */
    private var footprints: List<FootprintInfo>? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.atv_footprint)
        titleLayout.loadingText.text = "我的业绩"
        request()
        // Registered after request() is called, but LiveData passes its latest value to an
        // observer once it becomes active, so the loading flag still reaches the indicator.
        loadingState.observe(this) {
            titleLayout.enterLoading.visibility = if (it) View.VISIBLE else View.GONE
        }

        ThemeManager.theme.observe(this) { renderFootprints() }
    }

    private fun request() {
        lifecycleScope.launch(Dispatchers.Main) {
            loadingState.value = true
            processRequest { api.myPerformance() }.onSuccess {
                withContext(Dispatchers.Main) {
                    loadingState.value = false
                    footprints = it
                    renderFootprints()
                }
            }.onFailure {
                showTip("哪里出问题了.请退出重新进入足迹刷新数据")
                withContext(Dispatchers.Main) {
                    loadingState.value = false
                }
            }
        }
    }

    private fun renderFootprints() {
        // Dark title and gray content colors are used when the theme is switchable; otherwise both
        // are white.
        val chinaTitleColor = if (ThemeManager.isThemeSwitchable()) getColor("#101418") else getColor("#FFFFFF")
        val chinaContentColor = if (ThemeManager.isThemeSwitchable()) getColor("#566470") else getColor("#FFFFFF")
        val view = contentView
        val builder = SpannableBuilder()
        footprints?.forEach {
            builder.appendSpans(it.titleText + "\n", listOf(ForegroundColorSpan(chinaTitleColor), RelativeSizeSpan(1.1f)))
            // Each performance cell becomes one line, and a null list gives empty content for that
            // record.
            val contentText = it.performanceList?.joinToString("\n") { cell ->
                val typeDesc = cell.performanceTitle?.padRight(7)
                // Spaces are stripped before padding so the width counts only visible characters.
                val todayDesc = cell.todayNumDesc?.replace(" ", "")?.padRight(4)
                "$typeDesc 今日:$todayDesc\t ${cell.yesterdayNumDesc}"
            } ?: ""
            builder.appendSpans(contentText, listOf(ForegroundColorSpan(chinaContentColor), RelativeSizeSpan(0.8f)))
            // Separates records, because the joined content has no trailing newline.
            builder.appendText("\n")
        }
        view.text = builder
    }

    // Pads with full-width spaces so the columns line up
    private fun String.padRight(num: Int): String {
        // For example, "ab".padRight(7) appends five full-width spaces, while a string of seven or
        // more characters is returned unchanged because the count is clamped at zero.
        return this + "　".repeat(0.coerceAtLeast(num - length))
    }
}
