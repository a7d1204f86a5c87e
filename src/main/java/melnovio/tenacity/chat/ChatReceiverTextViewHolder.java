/*
 * Shows one received text row. It switches the date stamp and top spacer by markers in the
 * message's extra string, loads a 36 dp rounded avatar, and shows the message text through a
 * SpannableBuilder. The adapter creates it for view type 200 through the masked constructor and
 * calls bind for each non-null item; bind sets all four views each time, so a recycled row carries
 * nothing over.
 */
package melnovio.tenacity.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import melnovio.tenacity.util.SpannableBuilder;
import melnovio.tenacity.tas.AccountKt;
import melnovio.tenacity.tas.model.AccountInfo;

import com.xiaoxinrui.pingtai.R;

import core.ConfigsKt;
import core.ExtensionsKt;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import kotlin.text.StringsKt;

public final class ChatReceiverTextViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final View paddingTop;
    public final TextView timestamp;
    public final TextView value;

    /**
     * With bit 2 of the mask set, the passed view is ignored and the receiver text layout is
     * inflated without attaching, leaving attachment to RecyclerView. The marker argument is never
     * read.
     */
    public ChatReceiverTextViewHolder(ViewGroup viewGroup, View view, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(viewGroup, (i & 2) != 0 ? LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_receiver_text_view_holder, viewGroup, false) : view);
    }

    public final void bind(Message message) {
        Intrinsics.checkNotNullParameter(message, "item");
        this.timestamp.setText(ExtensionsKt.formatDateSlash(Long.valueOf(message.getSentTime())));
        TextView timestampView = this.timestamp;
        Intrinsics.checkNotNullExpressionValue(timestampView, "timestamp");
        String extra = message.getExtra();
        // The date shows only when extra contains "timeline#" in exactly that case, so a null
        // extra or a missing marker hides it. The spacer below follows the same rule with
        // "paddingTop#".
        timestampView.setVisibility((extra == null || !StringsKt.contains(extra, "timeline#", false)) ? 8 : 0);
        View paddingTop = this.paddingTop;
        Intrinsics.checkNotNullExpressionValue(paddingTop, "paddingTop");
        String extra2 = message.getExtra();
        paddingTop.setVisibility((extra2 == null || !StringsKt.contains(extra2, "paddingTop#", false)) ? 8 : 0);
        // Custom data, when present, wins over the account lookup. Without it, gender 1 selects
        // the second fixed image string, and anything else, including no signed-in account info,
        // selects the first.
        if (ConfigsKt.getCustomData() != null) {
            ImageView avatar = this.avatar;
            Intrinsics.checkNotNullExpressionValue(avatar, "avatar");
            ExtensionsKt.loadImage(avatar, ConfigsKt.getCustomData(), ExtensionsKt.dpToPx(36), ExtensionsKt.dpToPx(36), ExtensionsKt.getRoundedCorners12Transform(), false);
        } else {
            AccountInfo accountInfoLoadSelfInfo = AccountKt.loadSelfInfo();
            Integer gender = accountInfoLoadSelfInfo != null ? accountInfoLoadSelfInfo.getGender() : null;
            if (gender == null || gender.intValue() != 1) {
                ImageView avatar2 = this.avatar;
                Intrinsics.checkNotNullExpressionValue(avatar2, "avatar");
                ExtensionsKt.loadImage(avatar2, "2131689611", ExtensionsKt.dpToPx(36), ExtensionsKt.dpToPx(36), ExtensionsKt.getRoundedCorners12Transform(), false);
            } else {
                ImageView avatar3 = this.avatar;
                Intrinsics.checkNotNullExpressionValue(avatar3, "avatar");
                ExtensionsKt.loadImage(avatar3, "2131689612", ExtensionsKt.dpToPx(36), ExtensionsKt.dpToPx(36), ExtensionsKt.getRoundedCorners12Transform(), false);
            }
        }
        MessageContent content = message.getContent();
        // Content that is not a TextMessage shows a fixed placeholder string, so a row still
        // renders for any other content type.
        String contentText = content instanceof TextMessage ? ((TextMessage) content).getContent() : "未处理";
        TextView textView = this.value;
        SpannableBuilder spannableBuilder = new SpannableBuilder();
        // If the text is null, this check throws a NullPointerException, and the bind stops before
        // the text view is set.
        Intrinsics.checkNotNullExpressionValue(contentText, "info");
        spannableBuilder.appendText(contentText);
        textView.setText(spannableBuilder);
    }

    /**
     * Child views are looked up once here, so bind only sets contents. Any id missing from the
     * given layout leaves its field null, and bind then throws on it.
     */
    public ChatReceiverTextViewHolder(ViewGroup parent, View rootView) {
        super(rootView);
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        this.value = (TextView) rootView.findViewById(R.id.value);
        this.paddingTop = rootView.findViewById(R.id.paddingTop);
        this.timestamp = (TextView) rootView.findViewById(R.id.timestamp);
        this.avatar = (ImageView) rootView.findViewById(R.id.avatar);
    }
}
