/*
 * Lists CommonWords phrases as tappable text rows. setItems replaces the rows, and tapping a row
 * hands its position and phrase id to the listener.
 */
package melnovio.tenacity.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import melnovio.tenacity.tas.model.CommonWords;

import com.xiaoxinrui.pingtai.R;

import java.util.ArrayList;
import java.util.List;

public final class CommonWordsAdapter extends RecyclerView.Adapter<CommonWordsAdapter.CommonWordViewHolder> {
    /**
     * Null means taps are ignored. It is read at click time, so a later setListener still takes
     * effect.
     */
    public Function2<? super Integer, ? super Integer, Unit> listener;
    public final List<CommonWords> items = new ArrayList<>();

    public final void setListener(Function2<? super Integer, ? super Integer, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CommonWordViewHolder holder, int position) {
        CommonWords item = items.get(position);
        holder.getTextView().setText(item.getPhraseContent());

        holder.itemView.setOnClickListener(view -> {
            Function2<? super Integer, ? super Integer, Unit> callback = listener;
            if (callback != null) {
                // The position passed is the one captured when this row was bound.
                callback.invoke(position, item.getId());
            }
        });
    }

    public final void setItems(List<CommonWords> newItems) {
        // The entries are copied into the adapter's list and every row is redrawn.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public CommonWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_common_words_item_layout, parent, false);
        return new CommonWordViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class CommonWordViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public CommonWordViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tvText);
        }

        public final TextView getTextView() {
            return textView;
        }
    }
}
