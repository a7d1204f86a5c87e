/*
 * Carries a greeting between members as a RongCloud message tagged app:chatUp: sender id, nick
 * name, picture, creation time, a cover, the greeting content with its type and voice length, a
 * greeting id, a notice string and a sign. Instances come only from received bytes or from a
 * Parcel, as no constructor takes plain values. encode and the byte[] constructor map the twelve
 * fields to and from one UTF-8 JSON object built on the superclass's base JSON; writeToParcel and
 * the Parcel constructor, reached through CREATOR, copy them by position, so both pairs must stay
 * in step.
 */
package melnovio.tenacity.tas.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:chatUp", flag = 3)
public final class AppSayHelloMessage extends MessageContent {
    /**
     * Android locates this public static CREATOR field by name when unparcelling; the null marker
     * is ignored.
     */
    public static final CREATOR CREATOR = new CREATOR(null);
    private final Integer memberId;
    private final String nickName;
    private final String profilePicture;
    private final Long createTime;
    private final String coverUrl;
    private final Integer coverType;
    private final String chatContent;
    private final Integer chatType;
    private final Integer voiceDuration;
    private final Integer chatUpId;
    private final String noticeStr;
    private final String sign;

    /**
     * parseBaseJsonObject runs first so the superclass fields are restored before these; missing
     * keys fall back to empty string, 0 or 0L. Input that is not a JSON object throws
     * JSONException.
     */
    public AppSayHelloMessage(final byte[] array) throws JSONException {
        Intrinsics.checkNotNullParameter(array, "data");
        final String s = new String(array, Charsets.UTF_8);
        final JSONObject jsonObject = new JSONObject(s);
        super.parseBaseJsonObject(jsonObject);
        memberId = jsonObject.optInt("memberId", 0);
        nickName = jsonObject.optString("nickName", "");
        profilePicture = jsonObject.optString("profilePicture", "");
        // createTime is read as a long, so a value larger than an int, such as a millisecond
        // count, keeps all its digits.
        createTime = jsonObject.optLong("createTime", 0L);
        coverUrl = jsonObject.optString("coverUrl", "");
        coverType = jsonObject.optInt("coverType", 0);
        chatContent = jsonObject.optString("chatContent", "");
        chatType = jsonObject.optInt("chatType", 0);
        voiceDuration = jsonObject.optInt("voiceDuration", 0);
        chatUpId = jsonObject.optInt("chatUpId", 0);
        noticeStr = jsonObject.optString("noticeStr", "");
        sign = jsonObject.optString("sign", "");
    }

    @Override
    public byte[] encode() {
        try {
            // Keys here must match those read by the byte[] constructor exactly, or a round trip
            // silently yields defaults instead of the sent values.
            final String encode = super.getBaseJsonObject().put("memberId", memberId).put("nickName", nickName).put("profilePicture", profilePicture).put("createTime", createTime).put("coverUrl", coverUrl).put("coverType", coverType).put("chatContent", chatContent).put("chatType", chatType).put("voiceDuration", voiceDuration).put("chatUpId", chatUpId).put("noticeStr", noticeStr).put("sign", sign).toString();
            Intrinsics.checkNotNullExpressionValue(encode, "super.getBaseJsonObject(\u2026)\n            .toString()");
            final Charset charset = Charsets.UTF_8;
            final byte[] bytes = encode.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            return bytes;
        } catch (final JSONException e) {
            // sneakyThrow never returns; the throw is only there because encode cannot declare the
            // checked JSONException.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // Null boxed values would throw on unboxing, so each is written as 0 and later read back
        // as 0, not null.
        parcel.writeInt((this.memberId != null) ? this.memberId : 0);
        parcel.writeString(this.nickName);
        parcel.writeString(this.profilePicture);
        // createTime is the only long; writeLong here must pair with readLong in the Parcel
        // constructor, or every later field is misread.
        parcel.writeLong((this.createTime != null) ? this.createTime : 0L);
        parcel.writeString(this.coverUrl);
        parcel.writeInt((this.coverType != null) ? this.coverType : 0);
        parcel.writeString(this.chatContent);
        parcel.writeInt((this.chatType != null) ? this.chatType : 0);
        parcel.writeInt((this.voiceDuration != null) ? this.voiceDuration : 0);
        parcel.writeInt((this.chatUpId != null) ? this.chatUpId : 0);
        parcel.writeString(this.noticeStr);
        parcel.writeString(this.sign);
    }

    /**
     * Reads in the same order writeToParcel writes: int, two strings, long, string, int, string,
     * three ints, two strings.
     */
    public AppSayHelloMessage(final Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        memberId = parcel.readInt();
        nickName = parcel.readString();
        profilePicture = parcel.readString();
        createTime = parcel.readLong();
        coverUrl = parcel.readString();
        coverType = parcel.readInt();
        chatContent = parcel.readString();
        chatType = parcel.readInt();
        voiceDuration = parcel.readInt();
        chatUpId = parcel.readInt();
        noticeStr = parcel.readString();
        sign = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final Integer getMemberId() {
        return this.memberId;
    }

    public final String getNickName() {
        return this.nickName;
    }

    public final String getProfilePicture() {
        return this.profilePicture;
    }

    public final Long getCreateTime() {
        return this.createTime;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final Integer getCoverType() {
        return this.coverType;
    }

    public final String getChatContent() {
        return this.chatContent;
    }

    public final Integer getChatType() {
        return this.chatType;
    }

    public final Integer getVoiceDuration() {
        return this.voiceDuration;
    }

    public final Integer getChatUpId() {
        return this.chatUpId;
    }

    public final String getNoticeStr() {
        return this.noticeStr;
    }

    public final String getSign() {
        return this.sign;
    }

    @Override
    public String toString() {
        final Integer memberId = this.memberId;
        final String nickName = this.nickName;
        final String profilePicture = this.profilePicture;
        final Long createTime = this.createTime;
        final String coverUrl = this.coverUrl;
        final Integer coverType = this.coverType;
        final String chatContent = this.chatContent;
        final Integer chatType = this.chatType;
        final Integer voiceDuration = this.voiceDuration;
        final Integer chatUpId = this.chatUpId;
        final String noticeStr = this.noticeStr;
        final String sign = this.sign;
        // A null field prints as "null" in this text.
        return "[memberId:" + memberId + ", nickName:" + nickName + ", profilePicture:" + profilePicture + ", createTime:" + createTime + ", coverUrl:" + coverUrl + ", coverType:" + coverType + ", chatContent:" + chatContent + ", chatType:" + chatType + ", voiceDuration:" + voiceDuration + ", chatUpId:" + chatUpId + ", noticeStr:" + noticeStr + ", sign:" + sign + "]";
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is erased at runtime, so the exception object passes through unchanged; returning
        // RuntimeException lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    public static final class CREATOR implements Parcelable.Creator<AppSayHelloMessage> {
        @Override
        public AppSayHelloMessage createFromParcel(final Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new AppSayHelloMessage(parcel);
        }

        @Override
        public AppSayHelloMessage[] newArray(final int n) {
            // Gives the platform an array of n empty slots to fill when reading arrays of this
            // type.
            return new AppSayHelloMessage[n];
        }

        private CREATOR() {
        }

        /**
         * Public entry to the private constructor, used only by the static CREATOR field; the
         * marker value is never read.
         */
        public CREATOR(final DefaultConstructorMarker marker) {
            this();
        }
    }
}
