/*
 * Shows the explore screen: a three-page ViewPager2 tied to a custom gradient tab layout, a search
 * button, a hidden ranking entry and a new-person task button. onViewCreated wires up the views
 * and pages and opens on the middle page. Each onResume fetches the signed-in user's info when an
 * account is stored. That request writes newPersonTaskFlag, and the observer registered in
 * onViewCreated turns the flag into the task button's visibility. The button therefore keeps its
 * layout visibility until the first successful response.
 */
package melnovio.tenacity.tas.content.explore

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import melnovio.tenacity.tas.content.dialog.pop.PopNewPersonTask
import melnovio.tenacity.tas.content.explore.girls.GirlsFragment1
import melnovio.tenacity.tas.content.explore.girls.GirlsFragment2
import melnovio.tenacity.tas.content.explore.girls.GirlsFragment3
import melnovio.tenacity.tas.content.ranking.AtvRanking
import melnovio.tenacity.tas.content.widgets.GradientTabLayout
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.api
import melnovio.tenacity.tas.model.onFailure
import melnovio.tenacity.tas.model.onSuccess
import melnovio.tenacity.tas.model.processRequest
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.getIoScope
import core.setOnSingleClickListener
import core.startActivityFromTop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GirlExploreFragment :SuperFragment() {
    /**
     * Set only by requestUserInfo. It is observed with viewLifecycleOwner, so each view's observer
     * is dropped when that view is destroyed.
     */
    val newPersonTaskFlag = MutableLiveData<Boolean>()

    private fun bindTabView(
        tabTitles: List<String>,
        tab: TabLayout.Tab,
        position: Int
    ) {
        val tabView = LayoutInflater.from(requireActivity()).inflate(R.layout.custom_tab_item, null)
        val tabText = tabView.findViewById<TextView>(R.id.tab_text)
        // position indexes tabTitles directly, so tabTitles needs at least as many entries as the
        // adapter's item count.
        tabText.text = tabTitles[position]

        // A color state list lets the text color change with the tab view's state.
        val colors = ContextCompat.getColorStateList(requireActivity(), R.color.tab_text_color)!!
        tabText.setTextColor(colors)

        tab.customView = tabView
    }

    /**
     * Index 1 is the second title, 精选, which matches the page chosen by setCurrentItem(1, false)
     * in onViewCreated.
     */
    private fun selectDefaultTab(tabLayout: GradientTabLayout) {
        tabLayout.getTabAt(1)?.select()  // 选择默认的tab
        tabLayout.updateIndicator(1, 0f)  // 更新indicator位置到第二个标签
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(requireContext())
            .inflate(R.layout.fragment_explore, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the task flag is refreshed whenever the screen comes back. With
        // no stored account, no request is made.
        val account = loadSelfInfo()
        if (account != null) {
            requestUserInfo(account.id)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userSearch = view.findViewById<ImageView>(R.id.userSearch)
        userSearch.setOnSingleClickListener {
            startActivityFromTop(Intent(it.context, AtvSearchUser::class.java))
        }
        val fragment = this
        val isNewPersonTask = view.findViewById<TextView>(R.id.btn_newPersonTask)
        newPersonTaskFlag.observe(viewLifecycleOwner) {
            isNewPersonTask?.visibility = if (it) View.VISIBLE else View.GONE
        }
        isNewPersonTask.setOnSingleClickListener {
            Log.i("isNewPersonTask", "isNewPersonTask")
            val account = loadSelfInfo()
            // The account id may be null here when no self info is stored.
            PopNewPersonTask.newInstance(true, account?.id)
                .showIfAlive(fragment.parentFragmentManager)
        }
        val ranking = view.findViewById<View>(R.id.ranking)
        // The ranking entry starts hidden, so its click handler fires only if something later
        // makes it visible.
        ranking.visibility = View.GONE
        ranking.setOnSingleClickListener {
            startActivityFromTop(Intent(it.context, AtvRanking::class.java))
        }
        val tabLayout = view.findViewById<GradientTabLayout>(R.id.tabLayout)
        val viewPager2 = view.findViewById<ViewPager2>(R.id.viewPager)
        val tabTitles = listOf("新人", "精选", "聊过")
        // Only the size of this list is read, through getItemCount. The pages themselves come from
        // createFragment. Three entries map positions 0 to 2 onto the three when branches; a
        // larger count would reach the throw.
        val fragments = listOf(
            TabFragment.Factory.newInstance(1),
            TabFragment.Factory.newInstance(2),
            TabFragment.Factory.newInstance(4)
        )
        viewPager2.adapter = object : FragmentStateAdapter(fragment) {
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> GirlsFragment1()
                    1 -> GirlsFragment2()
                    2 -> GirlsFragment3()
                    else -> throw IllegalArgumentException("Invalid tab position $position")
                }
            }

            override fun getItemCount() = fragments.size
        }
        TabLayoutMediator(tabLayout, viewPager2) { tab, position ->
            bindTabView(tabTitles, tab, position)
        }.attach()

        tabLayout.setBackgroundColor(Color.TRANSPARENT) // 设置背景为透明
        // Jumps straight to the middle page without animation. The matching tab is selected later
        // in the posted block.
        viewPager2.setCurrentItem(1, false)  // 修改 tab 标签
        // Posted to the view's message queue, so the tab selection runs after onViewCreated has
        // returned.
        view.post {
            selectDefaultTab(tabLayout)
        }
    }


    fun requestUserInfo(userId: Int) {
        // Starts on the main dispatcher inside the scope from getIoScope. The success handler then
        // switches to IO, which is why the flag is set with postValue, the LiveData call that
        // works off the main thread.
        getIoScope().launch(Dispatchers.Main) {
            processRequest {
                api.selfUserInfo(userId)
            }.onSuccess {
                withContext(Dispatchers.IO) {
                    // The new-person task button is shown only when the account reports the mission flag as 1
                    it?.apply {
                        newPersonTaskFlag.postValue(showHeartLevelNewMission == 1)
                    }
                }
            }.onFailure { }
        }
    }
}
