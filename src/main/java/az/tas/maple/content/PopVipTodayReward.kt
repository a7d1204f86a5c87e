/*
 * Shows a non-cancelable dialog listing VIP reward entries in a RecyclerView. The Builder collects
 * the rewards. create() then sets up the window, inflates the layout and attaches a
 * VipRewardAdapter with a Flexbox layout manager. It hands the collected rewards to the adapter,
 * which binds each one through a RewardViewHolder. The submit button is the only way to close the
 * dialog.
 */
package az.tas.maple.content

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import az.tas.maple.model.VipTodayRewardInfo
import com.google.android.flexbox.FlexboxLayoutManager
import com.xiaoxinrui.pingtai.R
import core.dp
import core.loadImage
import core.onClick

class PopVipTodayReward(context: Context, themeId: Int) :
    Dialog(context, themeId) {

    class Builder(private val context: Context) {

        /**
         * Holds a copy of the list passed to setRewards. create() reads it, so setRewards must run
         * before create() for the rewards to appear.
         */
        private val rewards = arrayListOf<VipTodayRewardInfo>()

        fun setRewards(list: List<VipTodayRewardInfo>): Builder {
            // Clearing first means a second call replaces the earlier rewards rather than
            // appending to them.
            rewards.clear()
            rewards.addAll(list)
            return this
        }

        fun create(): PopVipTodayReward {
            val dialog = PopVipTodayReward(context, R.style.Theme_Light_Pure_Dialog)
            // Rounds the screen density to a whole number, e.g. 2.75 + 0.5 = 3.25 truncates to 3,
            // giving a margin of 120 px; density 1.5 gives 2 and 80 px.
            val density = (context.resources.displayMetrics.density + 0.5f).toInt()
            val margin = 40 * density
            dialog.window?.apply {
                // Horizontal decor padding combined with MATCH_PARENT width insets the dialog
                // content by margin on each side.
                decorView.setPadding(margin, 0, margin, 0)
                val p = attributes
                p.width = ViewGroup.LayoutParams.MATCH_PARENT
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes = p
            }
            val view = LayoutInflater.from(context).inflate(R.layout.pop_vip_today_reward, null)
            val adapter = VipRewardAdapter()
            val layoutManager = FlexboxLayoutManager(context).apply {
                m2(2)
            }
            view.findViewById<RecyclerView>(R.id.rewardList).apply {
                this.layoutManager = layoutManager
                this.adapter = adapter
            }
            view.findViewById<TextView>(R.id.submit).onClick {
                dialog.dismiss()
            }
            // The adapter copies these rewards into its own list, so later changes to the
            // builder's list do not reach an already created dialog.
            adapter.updateRewards(rewards)
            dialog.setContentView(view)
            // With both flags off, neither a back press nor an outside touch closes the dialog;
            // only the submit click does.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            return dialog
        }

    }

    class VipRewardAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val items = arrayListOf<VipTodayRewardInfo>()

        /**
         * Replaces every item and redraws the whole list.
         */
        fun updateRewards(sourceList: List<VipTodayRewardInfo>) {
            items.clear()
            items.addAll(sourceList)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return RewardViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only creates RewardViewHolder, so this check passes for every
            // holder this adapter makes.
            if (holder is RewardViewHolder) {
                holder.bind(items[position])
            }
        }

    }

    /**
     * The default rootView inflates the item layout against parent without attaching it, leaving
     * RecyclerView to add it.
     */
    class RewardViewHolder(
        parent: ViewGroup, rootView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.vip_today_reward_view_holder, parent, false)
    ) :
        RecyclerView.ViewHolder(rootView) {

        val image = this.itemView.findViewById<ImageView>(R.id.image)
        val text = this.itemView.findViewById<TextView>(R.id.text1)
        val timeText = this.itemView.findViewById<TextView>(R.id.timeText)

        fun bind(data: VipTodayRewardInfo) {
            // Loads the reward icon at 67 dp square.
            image.loadImage(data.rewardIcon, 67.dp, 67.dp)
            text.text = data.rewardText
            timeText.text = data.rewardTimeDesc
        }

    }

}
