/*
 * Renders one call-record chat message: the time line, an optional top spacer, the user's own
 * avatar, the call summary text, an outcome icon and, for a failed send, a status icon. The
 * constructor looks up the child views once. bind then fills them from a Message, taking
 * visibility flags from its extra string and call details from an AppCallMessage content. The
 * summary text comes from CallTextFormatter.describeCall, and the icon uses the same close reason
 * plus the call type.
 */
package melnovio.tenacity.chat;

import android.text.style.ImageSpan;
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
import melnovio.tenacity.tas.model.AppCallMessage;

import com.xiaoxinrui.pingtai.R;

import core.ConfigsKt;
import core.ExtensionsKt;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import kotlin.text.StringsKt;

public final class CallStatusViewHolder extends RecyclerView.ViewHolder {
    public final View valueLayout;
    public final TextView valueText;
    public final View paddingView;
    public final ImageView callStatusIcon;
    public final TextView statusText;
    public final TextView timestampText;
    public final ImageView avatarView;

    /**
     * When bit 2 of mask is set, rootView is ignored and the sender call-status layout is inflated
     * for parent without being attached. Otherwise rootView is used as given.
     */
    public CallStatusViewHolder(ViewGroup parent, View rootView, int mask, DefaultConstructorMarker marker) {
        this(parent, (mask & 2) != 0 ? inflateRootView(parent) : rootView);
    }

    // Inflates the default layout when no root view is supplied
    private static View inflateRootView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_sender_call_status_view_holder, parent, false);
    }

    /**
     * parent is not used here. Every lookup runs on rootView, so the layout must contain all of
     * these ids.
     */
    public CallStatusViewHolder(ViewGroup parent, View rootView) {
        super(rootView);
        valueLayout = rootView.findViewById(R.id.valueLayout);
        valueText = (TextView) rootView.findViewById(R.id.value);
        paddingView = rootView.findViewById(R.id.paddingTop);
        callStatusIcon = (ImageView) rootView.findViewById(R.id.callStatus);
        statusText = (TextView) rootView.findViewById(R.id.status);
        timestampText = (TextView) rootView.findViewById(R.id.timestamp);
        avatarView = (ImageView) rootView.findViewById(R.id.avatar);
    }

    public final void bind(Message item) {
        // The timestamp text is set on every bind. It only shows when the extra string contains
        // the marker "timeline#"; a null extra hides it.
        timestampText.setText(ExtensionsKt.formatDateSlash(Long.valueOf(item.getSentTime())));
        String extra = item.getExtra();
        timestampText.setVisibility(extra != null && StringsKt.contains(extra, "timeline#", false)
                ? View.VISIBLE : View.GONE);
        String extra1 = item.getExtra();
        // The same check with the marker "paddingTop#" toggles the top spacer, so one extra string
        // can carry both flags.
        paddingView.setVisibility(extra1 != null && StringsKt.contains(extra1, "paddingTop#", false)
                ? View.VISIBLE : View.GONE);

        // A configured profile picture URL takes precedence. Otherwise a fixed default image is
        // chosen by the saved account's gender: gender 2 selects one image, and any other value,
        // or no saved account, selects the other. Every avatar loads at 36dp square with the
        // rounded-corner transform.
        if (ConfigsKt.getProfilePictureUrl() != null) {
            ExtensionsKt.loadImage(avatarView, ConfigsKt.getProfilePictureUrl(), ExtensionsKt.dpToPx(36),
                    ExtensionsKt.dpToPx(36), ExtensionsKt.getRoundedCorners12Transform(), false);
        } else {
            AccountInfo user = AccountKt.loadSelfInfo();
            Integer gender = user != null ? user.getGender() : null;
            if (gender != null && gender.intValue() == 2) {
                ExtensionsKt.loadImage(avatarView, "2131689612", ExtensionsKt.dpToPx(36), ExtensionsKt.dpToPx(36),
                        ExtensionsKt.getRoundedCorners12Transform(), false);
            } else {
                ExtensionsKt.loadImage(avatarView, "2131689611", ExtensionsKt.dpToPx(36), ExtensionsKt.dpToPx(36),
                        ExtensionsKt.getRoundedCorners12Transform(), false);
            }
        }

        MessageContent messageContent = item.getContent();
        // Content that is null or not an AppCallMessage hides the value area and skips the icon
        // and status steps.
        AppCallMessage content = messageContent instanceof AppCallMessage ? (AppCallMessage) messageContent : null;

        if (content == null) {
            valueLayout.setVisibility(View.GONE);
        } else {
            valueLayout.setVisibility(View.VISIBLE);
            SpannableBuilder valueBuilder = new SpannableBuilder();
            String result = CallTextFormatter.describeCall(content);
            valueBuilder.appendText(result);
            valueText.setText(valueBuilder);

            Integer closeReason = content.getCloseReason();
            Integer callType = content.getCallType();
            int iconRes;
            // Close reason 7 picks an ok icon, and any other reason or null picks a fail icon.
            // Call type 1 picks the audio variant, and anything else picks video. Example: reason
            // 5 with type 1 gives call_status_audio_fail.
            if (closeReason != null && closeReason.intValue() == 7) {
                if (callType != null && callType.intValue() == 1) {
                    iconRes = R.mipmap.call_status_audio_ok;
                } else {
                    iconRes = R.mipmap.call_status_video_ok;
                }
            } else {
                if (callType != null && callType.intValue() == 1) {
                    iconRes = R.mipmap.call_status_audio_fail;
                } else {
                    iconRes = R.mipmap.call_status_video_fail;
                }
            }
            callStatusIcon.setImageResource(iconRes);

            // Each send state maps to a tinted icon span: red for FAILED, green for the rest.
            // States other than SENT, READ and FAILED fall through to the sending icon.
            Message.SentStatus sentStatus = item.getSentStatus();
            ImageSpan sentStatusSpan;
            if (sentStatus == Message.SentStatus.SENT) {
                sentStatusSpan = new ImageSpan(ExtensionsKt.tintedDrawable(R.mipmap.sent_status_sent, ExtensionsKt.getColor("#45c149")), ImageSpan.ALIGN_BOTTOM);
            } else if (sentStatus == Message.SentStatus.READ) {
                sentStatusSpan = new ImageSpan(ExtensionsKt.tintedDrawable(R.mipmap.sent_status_received, ExtensionsKt.getColor("#45c149")), ImageSpan.ALIGN_BOTTOM);
            } else if (sentStatus == Message.SentStatus.FAILED) {
                sentStatusSpan = new ImageSpan(ExtensionsKt.tintedDrawable(R.mipmap.sent_status_failed, ExtensionsKt.getColor("#FF0000")), ImageSpan.ALIGN_BOTTOM);
            } else {
                sentStatusSpan = new ImageSpan(ExtensionsKt.tintedDrawable(R.mipmap.sent_status_sending, ExtensionsKt.getColor("#45c149")), ImageSpan.ALIGN_BOTTOM);
            }

            SpannableBuilder statusBuilder = new SpannableBuilder();
            // Only a failed send puts the icon into the status text. For other states the span is
            // built, but the text is set empty.
            if (item.getSentStatus() == Message.SentStatus.FAILED) {
                statusBuilder.appendSpan("sentStatus", sentStatusSpan);
            }
            statusText.setText(statusBuilder);
        }
    }
}
