/*
 * Shows the user's saved common phrases in a list, with pull-to-refresh, deletion through the
 * adapter's callback, and additions through a dialog. Each user action launches a suspend call on
 * the view model in the lifecycle scope. The results come back through LiveData: one loading flag
 * drives the refresh spinner, another drives the submit indicator, and the list replaces the
 * adapter's items. A true operationSucceeded value triggers a reload from page 0, which keeps the
 * list in step after an add or delete.
 */
package melnovio.tenacity.tas.content.chat

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import melnovio.tenacity.binding.ActivityCommonWordsBinding
import melnovio.tenacity.chat.AddCommonWordsAdapter
import melnovio.tenacity.tas.content.dialog.DialogCommonWords
import melnovio.tenacity.tas.model.CommonWords
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.setOnSingleClickListener
import kotlinx.coroutines.launch

class AtvCommonWords : SuperActivity() {
    private val viewModel by lazy { CommonWordsViewModel() }
    private lateinit var binding: ActivityCommonWordsBinding
    var adapter = AddCommonWordsAdapter()
    val words = mutableListOf<CommonWords>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCommonWordsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // LiveData keeps its latest value and delivers it once the activity is started, so results
        // from this first load are not lost even though the observers are registered below.
        lifecycleScope.launch {
            viewModel.getCommonPhrases(0)
        }
        binding.close.setOnSingleClickListener {
            finish()
        }
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.primary)
        binding.swipeRefreshLayout.setOnRefreshListener {
            lifecycleScope.launch {
                viewModel.getCommonPhrases(0)
            }
        }
        // The pull-to-refresh spinner is bound only to deleteLoading, so it stays visible until
        // that flag emits false.
        viewModel.deleteLoading.observe(this) {
            binding.swipeRefreshLayout.isRefreshing = it
        }
        viewModel.addLoading.observe(this) {
            binding.submitLoading.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.phraseList.observe(this) {
            adapter.setItems(it)
            // setItems replaces the whole list, so every row is redrawn instead of being diffed.
            adapter.notifyDataSetChanged()
        }
        viewModel.operationSucceeded.observe(this) {
            // Only a true value triggers a reload, and it always asks for page 0.
            if (it) {
                lifecycleScope.launch {
                    viewModel.getCommonPhrases(0)
                }
            }
        }
        // The first callback argument is ignored, so deletion is keyed by id alone.
        adapter.setListener { _, id ->
            lifecycleScope.launch {
                viewModel.deleteCommonPhrase(id)
            }
        }
        binding.recyclerView.adapter = adapter
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // No bottom spacing after the last item
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) return

                outRect.bottom = dpToPx(12)
            }
        })
        binding.addCommonWords.setOnSingleClickListener {
            showAddDialog()
        }
    }

    /**
     * Scales by the screen density and truncates the result; for example, 12dp at density 2.75
     * gives 33px.
     */
    fun dpToPx(dp: Int): Int {
        val displayMetrics = resources.displayMetrics
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            displayMetrics
        ).toInt()
    }

    private fun showAddDialog() {
        val dialog = DialogCommonWords.Factory().create()
        dialog.show(supportFragmentManager, "DialogCommonWords")
        // The callback is attached after show. A result with save false is dropped, and nothing is
        // sent to the view model.
        dialog.setResultCallback { save, commonWords ->
            Log.e("lx", "initDialogCommonWords  $save  $commonWords")
            if (save) {
                lifecycleScope.launch {
                    viewModel.addCommonPhrase(commonWords)
                }
            }
        }
    }
}
