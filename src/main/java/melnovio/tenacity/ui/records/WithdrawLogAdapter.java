/*
 * Lists paged withdrawal records in a RecyclerView. PagingDataAdapter supplies WithdrawLogInfo
 * items. onCreateViewHolder inflates a row binding, and onBindViewHolder forwards each loaded item
 * and its position to the holder. The holder fills in time, amount and balance, and turns the
 * numeric audit status into a colored label. The diff callback matches rows by id and checks
 * content with equals.
 */
package melnovio.tenacity.ui.records;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import melnovio.tenacity.binding.ItemWithdrawalDetailBinding;
import kotlin.jvm.internal.Intrinsics;
import androidx.paging.PagingDataAdapter;
import melnovio.tenacity.tas.model.WithdrawLogInfo;

import core.ExtensionsKt;

public final class WithdrawLogAdapter extends PagingDataAdapter<WithdrawLogInfo, WithdrawLogAdapter.WithdrawLogViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull @NotNull WithdrawLogAdapter.WithdrawLogViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Placeholders come back as null and are not bound.
        WithdrawLogInfo item = getItem(position);
        if (item != null) {
            holder.bind(item, position);
        }
    }

    @NonNull
    @NotNull
    @Override
    public WithdrawLogAdapter.WithdrawLogViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The row is not attached here; RecyclerView adds it to the parent when it is laid out.
        ItemWithdrawalDetailBinding binding = ItemWithdrawalDetailBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n            Lay…          false\n        )");
        return new WithdrawLogViewHolder(binding);
    }

    public WithdrawLogAdapter() {
        super(new WithdrawLogDiffCallback());
    }

    public static final class WithdrawLogViewHolder extends RecyclerView.ViewHolder {
        public final ItemWithdrawalDetailBinding binding;

        public WithdrawLogViewHolder(@NonNull @NotNull ItemWithdrawalDetailBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(@NotNull WithdrawLogInfo item, int position) {
            Intrinsics.checkNotNullParameter(item, "item");
            // Alternating stripes by position: 0 grey, 1 white, 2 grey.
            binding.getRoot().setBackgroundColor(position % 2 == 0 ? Color.parseColor("#FFF7F8FA") : 0xFFFFFFFF);
            // Unlike createTime in the coin list, the withdrawal time goes to the formatter
            // without a null check.
            binding.tvTime.setText(ExtensionsKt.formatDateTimeFull(item.getWithdrawTime()));
            binding.tvAmount.setText(String.valueOf(item.getWithdrawUsd()));
            binding.tvFrom.setText(String.valueOf(item.getBalance()));
            // Maps the audit status to a label and color: 0 is processing in grey, 1 is approved
            // in dark text, 2 is rejected in red, and 3 is paid out in green.
            switch (item.getAuditStatus()) {
                case 0:
                    binding.tvType.setText("处理中");
                    binding.tvType.setTextColor(Color.GRAY);
                    break;
                case 1:
                    binding.tvType.setText("已同意");
                    binding.tvType.setTextColor(Color.parseColor("#FF1D2129"));
                    break;
                case 2:
                    binding.tvType.setText("已拒绝");
                    binding.tvType.setTextColor(Color.RED);
                    break;
                case 3:
                    binding.tvType.setText("已打款");
                    binding.tvType.setTextColor(Color.GREEN);
                    break;
                // Any other status leaves tvType's text and color untouched, so they keep whatever
                // the view held before.
                default:
                    break;
            }
        }
    }

    public static final class WithdrawLogDiffCallback extends DiffUtil.ItemCallback<WithdrawLogInfo> {
        @Override
        public boolean areContentsTheSame(@NotNull WithdrawLogInfo oldItem, @NotNull WithdrawLogInfo newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Relies on WithdrawLogInfo.equals, so a status change shows only if equals compares
            // that field.
            return Intrinsics.areEqual(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(@NotNull WithdrawLogInfo oldItem, @NotNull WithdrawLogInfo newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // A record is the same row whenever its id matches, even if its audit status or
            // amounts change.
            return oldItem.getId() == newItem.getId();
        }
    }
}
