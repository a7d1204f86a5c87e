/*
 * Shows one noble level: a large icon and a three-column grid of that level's privileges.
 * createInstance stores the level and icon under the keys that the iconUrl and level getters read
 * back. onViewCreated wires the grid, then observes the view model and asks it for that level's
 * privileges. Each emission replaces the whole adapter list, and NobleLvPrivilegeViewHolder fills
 * each cell.
 */
package az.tas.maple.content.noble

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.model.NoblePrivilegeItemInfo
import com.xiaoxinrui.pingtai.R
import core.SuperFragment
import core.dp
import core.loadImage

class NobleFragment : SuperFragment() {

    private val viewModel by lazy { NobleViewModel() }
    private val adapter by lazy { PrivilegeAdapter() }

    /**
     * Both getters re-read the arguments on every access, and they fall back to a default icon or
     * to level 0 when D8() returns null.
     */
    private val iconUrl get() = D8()?.getString("nobleIcon") ?: ""
    private val level get() = D8()?.getInt("nobleLevel") ?: 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(LJ())
            .inflate(R.layout.noble_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        rv.adapter = adapter
        // No item animator is set, because every update is a full notifyDataSetChanged rebind.
        rv.itemAnimator = null
        rv.layoutManager = GridLayoutManager(LJ(), 3)

        val nv = view.findViewById<ImageView>(R.id.nobleImage)
        nv.loadImage(iconUrl, dp(120), dp(120))

        // The lookup uses this fragment's level, and a null entry for that level shows an empty
        // grid.
        viewModel.getPrivileges().observe(q()) {
            val privilege = it[level]
            adapter.setPrivileges(privilege?.privilegeList ?: emptyList())
        }
        viewModel.requestLvPrivilege(level)
    }

    class PrivilegeAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val privileges = mutableListOf<NoblePrivilegeItemInfo>()

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list do
         * not reach the grid, then rebinds every row.
         */
        fun setPrivileges(data: List<NoblePrivilegeItemInfo>) {
            this.privileges.clear()
            this.privileges.addAll(data)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return NobleLvPrivilegeViewHolder(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is NobleLvPrivilegeViewHolder) {
                holder.bind(privileges[position])
            }
        }

        override fun getItemCount(): Int {
            return privileges.size
        }
    }

    class NobleLvPrivilegeViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.noble_lv_privilege_view_holder,
            parent, false
        )
    ): RecyclerView.ViewHolder(rootView) {

        /**
         * Views are looked up on the first bind and cached for later binds of the recycled holder.
         */
        private val imageView by lazy { itemView.findViewById<ImageView>(R.id.image) }
        private val titleView by lazy { itemView.findViewById<TextView>(io.rong.imlib.R.id.title) }
        private val contentView by lazy { itemView.findViewById<TextView>(R.id.content) }

        fun bind(data: NoblePrivilegeItemInfo) {
            titleView.text = data.privilegeTitle
            contentView.text = data.privilegeContent
            imageView.loadImage(data.privilegeIcon, dp(44), dp(44))
        }
    }

    companion object {
        /**
         * These keys must match the ones read by the iconUrl and level getters.
         */
        fun createInstance(level: Int, icon: String): NobleFragment {
            val fragment = NobleFragment()
            val args = Bundle()
            args.putInt("nobleLevel", level)
            args.putString("nobleIcon", icon)
            fragment.T0(args)
            return fragment
        }
    }
}
