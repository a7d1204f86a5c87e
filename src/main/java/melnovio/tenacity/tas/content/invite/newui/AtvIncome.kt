package melnovio.tenacity.tas.content.invite.newui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.binding.ActivityIncomeBinding
import melnovio.tenacity.tas.content.TitleLayout
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import melnovio.tenacity.tas.api
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows the cumulative income total for each of six income types, loaded once when the screen is
 * created.
 */
class AtvIncome : SuperActivity() {
    private lateinit var binding: ActivityIncomeBinding
    private val topLayout by lazy { findViewById<TitleLayout>(R.id.topLayout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIncomeBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        topLayout.loadingText.text = "累计收益"
        loadIncomeCount()
    }

    private fun loadIncomeCount() {
        // Runs on Main because the success block writes straight into the binding's text views.
        lifecycleScope.launch(Dispatchers.Main) {
            val res = processRequest {
                api.incomeCount()
            }

            res.onSuccess {res->
                if (res != null) {
                    logDebug{
                        "App  requestFakeInvite  success  IncomeCount " + res
                    }
                    // Each income type fills its own total field
                    for(count in res) {
                        // Types outside 1 to 6 are ignored. If a type repeats, the last entry
                        // wins, and a type absent from the list keeps its current text.
                        when (count.incomeType) {
                            1 -> {binding.tvAmount1.text = count.totalIncome.toString()}
                            2 -> binding.tvAmount2.text = count.totalIncome.toString()
                            3 -> binding.tvAmount3.text = count.totalIncome.toString()
                            4 -> binding.tvAmount4.text = count.totalIncome.toString()
                            5 -> binding.tvAmount5.text = count.totalIncome.toString()
                            6 -> binding.tvAmount6.text = count.totalIncome.toString()
                        }
                    }
                }
            }

        }
    }
}
