/*
 * Shows a paged list of coin history entries in a RecyclerView. The paging library feeds
 * CoinHistoryInfo pages to this adapter. onCreateViewHolder inflates one row binding per holder,
 * and onBindViewHolder fetches the item at a position and hands it to the holder's bind. The
 * nested diff callback matches old and new pages by id, so only rows whose content changed are
 * redrawn.
 */
package melnovio.tenacity.ui.records;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import melnovio.tenacity.binding.ItemIncomeDetailBinding;
import kotlin.jvm.internal.Intrinsics;
import androidx.paging.PagingDataAdapter;
import melnovio.tenacity.tas.model.CoinHistoryInfo;

import core.ExtensionsKt;

public final class CoinHistoryAdapter extends PagingDataAdapter<CoinHistoryInfo, CoinHistoryAdapter.CoinHistoryViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull @NotNull CoinHistoryAdapter.CoinHistoryViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // getItem returns null for a placeholder that has not loaded yet; that row stays unbound
        // until the real item arrives and the adapter binds it again.
        CoinHistoryInfo item = getItem(position);
        if (item != null) {
            holder.bind(item, position);
        }
    }

    @NonNull
    @NotNull
    @Override
    public CoinHistoryAdapter.CoinHistoryViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToParent is false because RecyclerView adds the row view itself; the parent is
        // still passed so the row layout's layout params are resolved against it.
        ItemIncomeDetailBinding binding = ItemIncomeDetailBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n            Lay…          false\n        )");
        return new CoinHistoryViewHolder(binding);
    }

    public CoinHistoryAdapter() {
        super(new CoinHistoryDiffCallback());
    }

    public static final class CoinHistoryDiffCallback extends DiffUtil.ItemCallback<CoinHistoryInfo> {
        @Override
        public boolean areContentsTheSame(@NotNull CoinHistoryInfo oldItem, @NotNull CoinHistoryInfo newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Relies on CoinHistoryInfo.equals, so only the fields that equals compares decide
            // whether a matched row is redrawn.
            return Intrinsics.areEqual(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(@NotNull CoinHistoryInfo oldItem, @NotNull CoinHistoryInfo newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Identity is the id alone: an entry that keeps its id but changes other fields is
            // rebound in place rather than removed and inserted again.
            return oldItem.getId() == newItem.getId();
        }
    }

    public static final class CoinHistoryViewHolder extends RecyclerView.ViewHolder {
        public final ItemIncomeDetailBinding binding;

        public CoinHistoryViewHolder(@NonNull @NotNull ItemIncomeDetailBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(@NotNull CoinHistoryInfo item, int position) {
            Intrinsics.checkNotNullParameter(item, "item");
            // Color follows adapter position, not the item: positions 0 and 2 get the light grey,
            // 1 and 3 get opaque white.
            binding.getRoot().setBackgroundColor(position % 2 == 0 ? Color.parseColor("#FFF7F8FA") : 0xFFFFFFFF);

            Number createTime = item.getCreateTime();
            // The time text is written only when a creation time exists; the Number is narrowed
            // with longValue before formatting.
            if (createTime != null) {
                long longValue = createTime.longValue();
                binding.tvTime.setText(ExtensionsKt.formatDateTimeFull(longValue));
            }
            // String.valueOf turns a null field into the literal text null rather than throwing.
            binding.tvType.setText(String.valueOf(item.getContent()));
            binding.tvAmount.setText(String.valueOf(item.getDesc()));
            binding.tvFrom.setText(String.valueOf(item.getSourceNickname()));
        }
    }
}
