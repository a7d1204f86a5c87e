/*
 * Shows a paged, pull-to-refresh list of the users invited by the signed-in account. The activity
 * connects a RecyclerView to a PagingDataAdapter and feeds it the PagingData observed from
 * ListInviteUserViewModel, while that view model's loading LiveData drives the refresh spinner. A
 * swipe first clears the view model's invitees and then asks the adapter to refresh. Rows are
 * diffed by memberId and bound by a view holder that reads the current account to pick the coin
 * label, and reads ThemeManager to pick text colors.
 */
package melnovio.tenacity.tas.content.invite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.paging.PagingDataAdapter
import melnovio.tenacity.tas.content.TitleLayout
import melnovio.tenacity.tas.loadSelfInfo
import melnovio.tenacity.tas.model.SelfInviteUserInfo
import melnovio.tenacity.util.ThemeManager
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.dpToPx
import core.getCircleCropTransform
import core.getColor
import core.getStringRes
import core.loadImage

class AtvListInviteUsers : SuperActivity() {

    val viewModel by lazy { ListInviteUserViewModel() }
    val adapter by lazy { InviteUserAdapter(createDiffCallback()) }
    fun createDiffCallback() = InviteUserDiffCallback()
    val topLayout: TitleLayout by lazy { findViewById(R.id.topLayout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atv_list)
        topLayout.loadingText.text = "已邀请用户成员列表"
        findViewById<RecyclerView>(R.id.recyclerView).also { view: RecyclerView ->
            view.itemAnimator = null
            view.adapter = adapter
            view.layoutManager = LinearLayoutManager(this)
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).also { view: SwipeRefreshLayout ->
            view.setColorSchemeResources(R.color.primary)
            view.setOnRefreshListener { reloadData() }
            // The spinner shows exactly the view model's loading flag, so it only stops when the
            // view model reports loading as false.
            viewModel.loading.observe(this) { view.isRefreshing = it }
        }
        // The lifecycle overload of submitData collects each PagingData within the activity's
        // lifecycle, and each new emission replaces the previous stream.
        viewModel.pagingData.observe(this) { adapter.submitData(lifecycle, it) }
    }

    private fun reloadData() {
        // Invitees are cleared before adapter.refresh(), so the reload starts from the view
        // model's cleared state.
        viewModel.clearInvitees()
        adapter.refresh()
    }

    class InviteUserDiffCallback : DiffUtil.ItemCallback<SelfInviteUserInfo>() {

        override fun areItemsTheSame(
            oldItem: SelfInviteUserInfo,
            newItem: SelfInviteUserInfo
        ): Boolean {
            return newItem.memberId == oldItem.memberId
        }

        override fun areContentsTheSame(
            oldItem: SelfInviteUserInfo,
            newItem: SelfInviteUserInfo
        ): Boolean {
            // The memberId test short-circuits before the full equality check, so items with
            // different ids never count as having equal contents.
            return newItem.memberId == oldItem.memberId && newItem == oldItem
        }

    }

    class InviteUserAdapter(diffCallback: DiffUtil.ItemCallback<SelfInviteUserInfo>) :
        PagingDataAdapter<SelfInviteUserInfo, ViewHolder>(diffCallback) {

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (holder is InviteUserViewHolder) {
                // A null item, such as a paging placeholder, is skipped, and the row keeps
                // whatever it showed before.
                holder.bind(getItem(position) ?: return)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // There is only one view type, so viewType is ignored.
            return InviteUserViewHolder(parent)
        }

    }

    class InviteUserViewHolder(
        parent: ViewGroup,
        rootView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.unit_invite_users,
            parent,
            false
        )
    ) : ViewHolder(rootView) {

        val positionText: TextView = rootView.findViewById(R.id.pos)
        /**
         * The title view is looked up by an id from the io.rong.imlib resource class, not from the
         * app's R.
         */
        val nickNameText: TextView = rootView.findViewById(io.rong.imlib.R.id.title)
        val coinText: TextView = rootView.findViewById(R.id.value)
        val idText: TextView = rootView.findViewById(R.id.content)
        val avatarView: ImageView = rootView.findViewById(R.id.avatar)

        fun bind(item: SelfInviteUserInfo) {
            // bindingAdapterPosition is zero-based, so the first row shows "1".
            positionText.text = "${bindingAdapterPosition + 1}"
            nickNameText.text = item.nickName
            idText.text = "ID:${item.roomNo}"
            val currentAccount = loadSelfInfo()
            // A gender of 2 selects the first label. A null account, or any other gender, selects
            // the second.
            val isFemale = currentAccount?.gender == 2
            // For example, with totalCharm 120, the text is the out_coin string plus ":120" when
            // isFemale is true, and otherwise the in_coin string plus " 120".
            coinText.text = "${if (isFemale) "${getStringRes(R.string.out_coin)}:" else getStringRes(R.string.in_coin).plus(" ")}${item.totalCharm}"

            avatarView.loadImage(
                url = item.profilePicture,
                width = dpToPx(40),
                height = dpToPx(40),
                transform = getCircleCropTransform()
            )

            // Both branches set every text color, so a recycled row never keeps colors from the
            // other theme.
            if (ThemeManager.isThemeSwitchable()) {
                nickNameText.setTextColor(getColor("#101418"))
                idText.setTextColor(getColor("#566470"))
                coinText.setTextColor(getColor("#101418"))
                positionText.setTextColor(getColor("#101418"))
            }else {
                nickNameText.setTextColor(getColor("#FFFFFF"))
                idText.setTextColor(getColor("#AAAAAA"))
                coinText.setTextColor(getColor("#FFFFFF"))
                positionText.setTextColor(getColor("#FFFFFF"))
            }
        }
    }
}
