/*
 * Builds a tab page whose integer type travels in its arguments Bundle. Factory.newInstance sets
 * the type and the lazy property reads it back. The view is just the inflated fragment_tab layout.
 */
package melnovio.tenacity.tas.content.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xiaoxinrui.pingtai.R
import core.SuperFragment

class TabFragment : SuperFragment() {

    companion object Factory {
        fun newInstance(type: Int): TabFragment {
            val fragment = TabFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Falls back to 1 only when arguments is null. If a Bundle lacks the key, getInt returns 0.
     * For example, newInstance(4) yields 4.
     */
    val type: Int by lazy {
        arguments?.getInt("type") ?: 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(requireContext())
            .inflate(R.layout.fragment_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
