/*
 * Shows CommonWords phrases in a RecyclerView. Each row has the phrase text, a tips label and a
 * close icon. setItems replaces the whole backing list and redraws every row. onBindViewHolder
 * fills a row and wires its close icon to the listener, passing the row position and the phrase
 * id.
 */
package melnovio.tenacity.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import melnovio.tenacity.tas.model.CommonWords;

import com.xiaoxinrui.pingtai.R;

import java.util.ArrayList;
import java.util.List;

public final class AddCommonWordsAdapter extends RecyclerView.Adapter<AddCommonWordsAdapter.AddCommonWordViewHolder> {
    /**
     * Receives the position and phrase id when a row's close icon is tapped. It may stay null, and
     * then taps do nothing.
     */
    public Function2<? super Integer, ? super Integer, Unit> listener;
    /**
     * The adapter owns this list. getItemCount and onBindViewHolder read it directly, so it must
     * only change through setItems, which notifies the view.
     */
    public final List<CommonWords> items = new ArrayList<>();

    public final void setListener(Function2<? super Integer, ? super Integer, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AddCommonWordViewHolder holder, int position) {
        CommonWords item = items.get(position);
        holder.getTextView().setText(item.getPhraseContent());
        // The tips label shows only while the audit status is 0. Any other status hides it.
        holder.getTipsText().setVisibility(item.getAuditStatus() == 0 ? View.VISIBLE : View.GONE);

        holder.getCloseIcon().setOnClickListener(view -> {
            // The listener is read when the click happens, not when the row is bound, so one set
            // after binding still receives taps.
            Function2<? super Integer, ? super Integer, Unit> callback = listener;
            if (callback != null) {
                callback.invoke(position, item.getId());
            }
        });
    }

    public final void setItems(List<CommonWords> newItems) {
        // The entries are copied into the adapter's own list, so later changes to newItems are not
        // seen. The whole list is redrawn because no finer-grained change events are sent.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public AddCommonWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_common_words_item_layout, parent, false);
        return new AddCommonWordViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class AddCommonWordViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        public final ImageView closeIcon;
        public final TextView tipsText;

        public AddCommonWordViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tvText);
            closeIcon = (ImageView) itemView.findViewById(R.id.ivClose);
            tipsText = (TextView) itemView.findViewById(R.id.tvTips);
        }

        public final TextView getTextView() {
            return textView;
        }

        public final TextView getTipsText() {
            return tipsText;
        }

        public final ImageView getCloseIcon() {
            return closeIcon;
        }
    }
}
