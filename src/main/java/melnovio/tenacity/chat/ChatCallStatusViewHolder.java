/*
 * Shows one chat row for a call event: a date stamp and a top spacer switched by markers in the
 * message's extra string, a 36 dp rounded avatar, and, when the content is an AppCallMessage, a
 * status icon with a text built by CallTextFormatter.describeCall. The adapter creates it through
 * the masked constructor, which inflates the receiver call-status layout, and then calls bind for
 * each non-null message. bind sets every view it uses on each call, so a recycled row carries
 * nothing visible over.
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
import melnovio.tenacity.tas.model.AppCallMessage;

import com.xiaoxinrui.pingtai.R;

import core.ConfigsKt;
import core.ExtensionsKt;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import kotlin.text.StringsKt;

public final class ChatCallStatusViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final ImageView callStatus;
    public final View paddingTop;

    public final TextView timestamp;
    public final TextView value;
    public final View valueLayout;

    /**
     * With bit 2 of the mask set, the passed view is ignored and the layout is inflated from the
     * parent's context with attachToRoot false, because RecyclerView attaches item views itself.
     * The marker argument is never read.
     */
    public ChatCallStatusViewHolder(ViewGroup viewGroup, View view, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(viewGroup, (i & 2) != 0 ? LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_receiver_call_status_view_holder, viewGroup, false) : view);
    }

    public final void bind(Message message) {
        Intrinsics.checkNotNullParameter(message, "item");
        this.timestamp.setText(ExtensionsKt.formatDateSlash(Long.valueOf(message.getSentTime())));
        TextView timestampView = this.timestamp;
        Intrinsics.checkNotNullExpressionValue(timestampView, "timestamp");
        String extra = message.getExtra();
        // Visibility 8 is View.GONE and 0 is View.VISIBLE. The date shows only when extra contains
        // "timeline#" in exactly that case, so a null extra hides it. An extra of
        // "timeline#paddingTop#" shows both the date and the spacer.
        timestampView.setVisibility((extra == null || !StringsKt.contains(extra, "timeline#", false)) ? 8 : 0);
        View paddingTop = this.paddingTop;
        Intrinsics.checkNotNullExpressionValue(paddingTop, "paddingTop");
        String extra2 = message.getExtra();
        paddingTop.setVisibility((extra2 == null || !StringsKt.contains(extra2, "paddingTop#", false)) ? 8 : 0);
        // Custom data, when set, replaces the account-based avatar. Otherwise the signed-in
        // account's gender picks one of two fixed image strings: gender 1 takes the second, and
        // null info, a null gender or any other value takes the first.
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
        AppCallMessage appCallMessage = content instanceof AppCallMessage ? (AppCallMessage) content : null;
        // Null or non-call content hides the whole value layout, which also keeps a recycled row's
        // old icon and text out of sight. The call branch below must therefore make the layout
        // visible again.
        if (appCallMessage == null) {
            View valueLayout = this.valueLayout;
            Intrinsics.checkNotNullExpressionValue(valueLayout, "valueLayout");
            valueLayout.setVisibility(8);
            return;
        }
        View valueLayout2 = this.valueLayout;
        Intrinsics.checkNotNullExpressionValue(valueLayout2, "valueLayout");
        valueLayout2.setVisibility(0);
        ImageView imageView = this.callStatus;
        Integer closeReason = appCallMessage.getCloseReason();
        Integer callType = appCallMessage.getCallType();
        // Only close reason 7 picks an ok icon. Call type 1 picks the audio variant, and any other
        // type, null included, picks the video one. For example, reason 3 with type 1 gives audio
        // fail, and reason 7 with a null type gives video ok.
        imageView.setImageResource((closeReason != null && closeReason.intValue() == 7) ? (callType != null && callType.intValue() == 1) ? R.mipmap.call_status_audio_ok : R.mipmap.call_status_video_ok : (callType != null && callType.intValue() == 1) ? R.mipmap.call_status_audio_fail : R.mipmap.call_status_video_fail);
        TextView textView = this.value;
        SpannableBuilder spannableBuilder = new SpannableBuilder();
        spannableBuilder.appendText(CallTextFormatter.describeCall(appCallMessage));
        textView.setText(spannableBuilder);
    }

    /**
     * Child views are looked up once here, so bind only sets their contents. An id missing from
     * the given layout leaves its field null, and bind then throws on it.
     */
    public ChatCallStatusViewHolder(ViewGroup parent, View rootView) {
        super(rootView);
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        this.valueLayout = rootView.findViewById(R.id.valueLayout);
        this.value = (TextView) rootView.findViewById(R.id.value);
        this.paddingTop = rootView.findViewById(R.id.paddingTop);
        this.callStatus = (ImageView) rootView.findViewById(R.id.callStatus);
        this.timestamp = (TextView) rootView.findViewById(R.id.timestamp);
        this.avatar = (ImageView) rootView.findViewById(R.id.avatar);
    }
}
