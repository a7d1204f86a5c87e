/*
 * Binds paged FriendList records to rows in a RecyclerView, one inflated ItemFriendRechargeBinding
 * per holder. onBindViewHolder looks up the item at a position and, once it is loaded, lets the
 * holder show the nickname and the two amounts on a background that alternates by position. The
 * diff callback keys rows by nickname and compares whole objects to find rows whose content
 * changed.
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

public final class FriendRechargeListAdapter extends PagingDataAdapter<FriendList, FriendRechargeListAdapter.FriendRechargeListViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull @NotNull FriendRechargeListAdapter.FriendRechargeListViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Paging yields null for an item not loaded yet; binding is skipped until it is loaded.
        FriendList item = getItem(position);
        if (item != null) {
            holder.bind(item, position);
        }
    }

    @NonNull
    @NotNull
    @Override
    public FriendRechargeListAdapter.FriendRechargeListViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ItemFriendRechargeBinding binding = ItemFriendRechargeBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        // Fails fast if the generated inflate ever returns null, before any holder is built.
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n            Lay…          false\n        )");
        return new FriendRechargeListViewHolder(binding);
    }

    public FriendRechargeListAdapter() {
        super(new FriendRechargeListDiffCallback());
    }

    public static final class FriendRechargeListDiffCallback extends DiffUtil.ItemCallback<FriendList> {
        @Override
        public boolean areContentsTheSame(@NotNull FriendList oldItem, @NotNull FriendList newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Content equality is FriendList.equals; a false result rebinds the row in place.
            return Intrinsics.areEqual(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(@NotNull FriendList oldItem, @NotNull FriendList newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Items with equal nicknames, or with both nicknames null, count as the same row, so a
            // nickname change appears as a removal plus an insertion.
            return Intrinsics.areEqual(oldItem.getNickname(), newItem.getNickname());
        }
    }

    public static final class FriendRechargeListViewHolder extends RecyclerView.ViewHolder {

        public final ItemFriendRechargeBinding binding;

        public FriendRechargeListViewHolder(@NonNull @NotNull ItemFriendRechargeBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(@NotNull FriendList item, int position) {
            Intrinsics.checkNotNullParameter(item, "item");
            // Stripes alternate by position: even positions are light grey, odd positions white.
            binding.getRoot().setBackgroundColor(position % 2 == 0 ? Color.parseColor("#FFF7F8FA") : 0xFFFFFFFF);
            binding.tvNickName.setText(item.getNickname());
            // Calling toString directly means a null amount throws a NullPointerException rather
            // than showing text.
            binding.tvRechargeMoney.setText(item.getRechargeMoney().toString());
            binding.tvAwardAmount.setText(item.getAwardAmount().toString());
        }
    }
}
