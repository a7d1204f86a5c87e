/*
 * Shows paged friend recharge records in a RecyclerView. Paging delivers FriendList items.
 * onCreateViewHolder inflates a row binding, and onBindViewHolder passes each loaded item and its
 * position to the holder's bind. bind fills in the nickname, recharge amount and award amount and
 * sets an alternating background. The diff callback treats rows with equal nicknames as the same
 * item.
 */
package melnovio.tenacity.ui.records;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import melnovio.tenacity.binding.ItemFriendRechargeBinding;
import kotlin.jvm.internal.Intrinsics;
import androidx.paging.PagingDataAdapter;
import melnovio.tenacity.tas.model.FriendList;

public final class FriendRechargeAdapter extends PagingDataAdapter<FriendList, FriendRechargeAdapter.FriendRechargeViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull @NotNull FriendRechargeAdapter.FriendRechargeViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // A null item is a placeholder, and the row is left unbound.
        FriendList item = getItem(position);
        if (item != null) {
            holder.bind(item, position);
        }
    }

    @NonNull
    @NotNull
    @Override
    public FriendRechargeAdapter.FriendRechargeViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated without attaching, because RecyclerView attaches the row view itself.
        ItemFriendRechargeBinding binding = ItemFriendRechargeBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n            Lay…          false\n        )");
        return new FriendRechargeViewHolder(binding);
    }

    public FriendRechargeAdapter() {
        super(new FriendRechargeDiffCallback());
    }

    public static final class FriendRechargeDiffCallback extends DiffUtil.ItemCallback<FriendList> {
        @Override
        public boolean areContentsTheSame(@NotNull FriendList oldItem, @NotNull FriendList newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Uses FriendList.equals to decide whether a row that matches by nickname needs
            // rebinding.
            return Intrinsics.areEqual(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(@NotNull FriendList oldItem, @NotNull FriendList newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Identity is the nickname: two records with the same nickname count as one row, and
            // because areEqual is null-safe, two null nicknames also match.
            return Intrinsics.areEqual(oldItem.getNickname(), newItem.getNickname());
        }
    }

    public static final class FriendRechargeViewHolder extends RecyclerView.ViewHolder {

        public final ItemFriendRechargeBinding binding;

        public FriendRechargeViewHolder(@NonNull @NotNull ItemFriendRechargeBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(@NotNull FriendList item, int position) {
            Intrinsics.checkNotNullParameter(item, "item");
            // Position 0 is grey, 1 white, 2 grey, and so on.
            binding.getRoot().setBackgroundColor(position % 2 == 0 ? Color.parseColor("#FFF7F8FA") : 0xFFFFFFFF);
            binding.tvNickName.setText(item.getNickname());
            // toString needs both amounts to be non-null; a null amount throws here instead of
            // showing text.
            binding.tvRechargeMoney.setText(item.getRechargeMoney().toString());
            binding.tvAwardAmount.setText(item.getAwardAmount().toString());
        }
    }
}
