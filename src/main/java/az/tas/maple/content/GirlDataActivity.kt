/*
 * Shows a performance report: on creation it starts a coroutine that fetches footprint records,
 * drives a loading indicator through a LiveData flag and renders the records as styled text.
 * showFootprints rebuilds the text from the footprints field each time it runs, so the render in
 * onCreate runs with the field still null, and a successful fetch stores the list and renders
 * again.
 */
package az.tas.maple.content

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import az.tas.maple.api
import az.tas.maple.model.FootprintInfo
import az.tas.maple.model.onFailure
import az.tas.maple.model.onSuccess
import az.tas.maple.model.processRequest
import az.tas.maple.span.SpanBuilder
import core.SuperActivity
import core.parseColor
import core.showMessage
import com.xiaoxinrui.pingtai.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GirlDataActivity:SuperActivity(){
    val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }
    val content by lazy { findViewById<TextView>(R.id.content) }

    var footprints: List<FootprintInfo>? = null

    // Pads with full-width spaces so the columns line up
    fun padText(text: String, width: Int): String {
        // maxOf keeps the count at zero for long text: a 3-character title at width 7 gets 4
        // full-width spaces, a 9-character title gets none.
        return text+"\u3000".repeat(maxOf(0, width - text.length))
    }

    fun showFootprints() {
        val spanBuilder = SpanBuilder()
        val colorTitle = parseColor("#333333")
        val colorText = parseColor("#A5A5A5")
        // A null list skips the loop entirely.
        footprints?.forEach {
            spanBuilder.append("${it.titleText}\n", listOf(ForegroundColorSpan(colorTitle), RelativeSizeSpan(1.1f)))
            // Each row is the title padded to 7, today's value with spaces stripped and padded to
            // 4, then yesterday's value; a null performance list adds an empty string.
            spanBuilder.append("${
                it.performanceList?.joinToString("\n") { cell ->
                    "${cell.performanceTitle?.let { text -> padText(text, 7) }} 今日:${
                        cell.todayNumDesc?.let { desc ->
                            desc.replace(" ","").let { number -> padText(number, 4) }
                        }
                    }\t ${cell.yesterdayNumDesc}"
                } ?: ""
            }",listOf(ForegroundColorSpan(colorText),RelativeSizeSpan(0.8f)))
            spanBuilder.append("\n")
        }
        content.text = spanBuilder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的业绩页面"
        setContentView(R.layout.girl_data_activity)
        requestFootprints()
        // LiveData delivers its latest value once the activity is started, so observing after
        // requestFootprints still catches the true flag.
        loadingState.observe(this) {
            topLayout.enterLoading.visibility = if (it) View.VISIBLE else View.GONE
        }
        showFootprints()
    }


    val loadingState = MutableLiveData<Boolean>()


    fun requestFootprints() {
        lifecycleScope.launch(Dispatchers.Main){

            loadingState.value = true
            processRequest { api.getFootprints() }.onSuccess {  data ->
                withContext(Dispatchers.Main){
                    loadingState.value = false
                    footprints = data
                    showFootprints()
                }
            }.onFailure {
                showMessage("哪里出问题了.请退出重新进入足迹刷新数据")
                withContext(Dispatchers.Main){
                    loadingState.value = false
                }
            }
        }
    }


}
