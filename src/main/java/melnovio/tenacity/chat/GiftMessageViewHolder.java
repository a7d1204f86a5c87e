/*
 * Renders one gift chat message: the time line, an optional top spacer, an avatar, the gift
 * picture and a line naming the gift in red. The constructor looks up the child views once. bind
 * fills them from a Message, taking visibility flags from its extra string and gift details from
 * an AppGiftMessage content. Content of any other type hides the picture and shows a fixed
 * placeholder text instead.
 */
package melnovio.tenacity.chat;

import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import melnovio.tenacity.util.SpannableBuilder;
import melnovio.tenacity.tas.AccountKt;
import melnovio.tenacity.tas.model.AccountInfo;
import melnovio.tenacity.tas.model.AppGiftMessage;

import com.xiaoxinrui.pingtai.R;

import core.ConfigsKt;
import core.ExtensionsKt;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import kotlin.text.StringsKt;

public final class GiftMessageViewHolder extends RecyclerView.ViewHolder {
    public final TextView valueText;
    public final View paddingView;
    public final TextView timestampText;
    public final ImageView imageView;
    public final ImageView avatarView;

    /**
     * When bit 2 of mask is set, rootView is ignored and the receiver gift layout is inflated for
     * parent without being attached. Otherwise rootView is used as given.
     */
    public GiftMessageViewHolder(ViewGroup parent, View rootView, int mask, DefaultConstructorMarker marker) {
        this(parent, (mask & 2) != 0 ? inflateRootView(parent) : rootView);
    }

    // Inflates the default layout when no root view is supplied
    private static View inflateRootView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_receiver_gift_view_holder, parent, false);
    }

    /**
     * parent is not used. All ids must exist in rootView's layout.
     */
    public GiftMessageViewHolder(ViewGroup parent, View rootView) {
        super(rootView);
        valueText = (TextView) rootView.findViewById(R.id.value);
        paddingView = rootView.findViewById(R.id.paddingTop);
        timestampText = (TextView) rootView.findViewById(R.id.timestamp);
        imageView = (ImageView) rootView.findViewById(R.id.image);
        avatarView = (ImageView) rootView.findViewById(R.id.avatar);
    }

    public final void bind(Message item) {
        timestampText.setText(ExtensionsKt.formatDateSlash(Long.valueOf(item.getSentTime())));
        // "timeline#" in the extra string shows the timestamp, and "paddingTop#" shows the spacer.
        // A null extra hides both.
        String extra = item.getExtra();
        timestampText.setVisibility(extra != null && StringsKt.contains(extra, "timeline#", false)
                ? View.VISIBLE : View.GONE);
        String extra1 = item.getExtra();
        paddingView.setVisibility(extra1 != null && StringsKt.contains(extra1, "paddingTop#", false)
                ? View.VISIBLE : View.GONE);

        // Custom data from the config, when present, is loaded as the avatar. Otherwise gender 1
        // picks one default image, and any other value or a missing account picks the other. The
        // avatar is 36dp square and rounded.
        if (ConfigsKt.getCustomData() != null) {
            ExtensionsKt.loadImage(avatarView, ConfigsKt.getCustomData(), ExtensionsKt.dpToPx(36),
                    ExtensionsKt.dpToPx(36), ExtensionsKt.getRoundedCorners12Transform(), false);
        } else {
            AccountInfo user = AccountKt.loadSelfInfo();
            Integer gender = user != null ? user.getGender() : null;
            if (gender != null && gender.intValue() == 1) {
                ExtensionsKt.loadImage(avatarView, "2131689612", ExtensionsKt.dpToPx(36), ExtensionsKt.dpToPx(36),
                        ExtensionsKt.getRoundedCorners12Transform(), false);
            } else {
                ExtensionsKt.loadImage(avatarView, "2131689611", ExtensionsKt.dpToPx(36), ExtensionsKt.dpToPx(36),
                        ExtensionsKt.getRoundedCorners12Transform(), false);
            }
        }

        MessageContent content = item.getContent();
        // The picture and the value text both depend on this one type check.
        boolean isGift = content instanceof AppGiftMessage;

        if (isGift) {
            imageView.setVisibility(View.VISIBLE);
            // The gift picture is loaded at 100dp square without a transform.
            ExtensionsKt.loadImage(imageView, ((AppGiftMessage) content).getGiftImgUrl(), ExtensionsKt.dpToPx(100),
                    ExtensionsKt.dpToPx(100), null, false);
        } else {
            imageView.setVisibility(View.GONE);
        }

        CharSequence valueString;

        if (isGift) {
            SpannableBuilder giftBuilder = new SpannableBuilder();
            valueString = giftBuilder;
            giftBuilder.appendText("送出");
            // The text reads as the prefix, then the gift name in red, then a fixed count of x1.
            // String.valueOf turns a null gift name into the text "null".
            giftBuilder.appendSpan(String.valueOf(((AppGiftMessage) content).getGiftName()),
                    new ForegroundColorSpan(ExtensionsKt.getColor("#FF0000")));
            giftBuilder.appendText("x1");
        } else {
            // Non-gift content shows a fixed placeholder string.
            valueString = "未处理";
        }

        // Either value is wrapped in a fresh SpannableBuilder before being shown.
        SpannableBuilder valueBuilder = new SpannableBuilder();
        valueBuilder.appendText(valueString);
        valueText.setText(valueBuilder);
    }
}
