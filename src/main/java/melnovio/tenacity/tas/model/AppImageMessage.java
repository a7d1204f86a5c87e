/*
 * Wraps an image link (url, width, height) with an id, a notice string and a sign as a RongCloud
 * message tagged app:img. The six fields travel two ways: encode and the byte[] constructor move
 * them to and from one UTF-8 JSON object built on the superclass's base JSON, while writeToParcel
 * and the Parcel constructor, reached through CREATOR, copy them by position. Each pair must agree
 * on keys or order, or a round trip shifts or drops values.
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

@MessageTag(value = "app:img", flag = 3)
public final class AppImageMessage extends MessageContent {
    /**
     * Android finds a public static field named CREATOR to rebuild instances from a Parcel; the
     * null marker only lets this field reach the private constructor.
     */
    public static final CREATOR CREATOR = new CREATOR(null);
    private final String url;
    private final Integer width;
    private final Integer height;
    private final Integer localMsgId;
    private final String noticeStr;
    private final String sign;

    /**
     * Builds an outgoing message: localMsgId is 0 and noticeStr and sign are empty, and since the
     * fields are final they stay so.
     */
    public AppImageMessage(final String url,
                           final int width,
                           final int height) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.width = Integer.valueOf(width);
        this.height = Integer.valueOf(height);
        localMsgId = Integer.valueOf(0);
        noticeStr = "";
        sign = "";
    }

    @Override
    public byte[] encode() {
        try {
            // Starting from the superclass's base object puts its keys and these six into one flat
            // JSON object.
            final String encode = super.getBaseJsonObject().put("url", url).put("width", width).put("height", height).put("localMsgId", localMsgId).put("noticeStr", noticeStr).put("sign", sign).toString();
            Intrinsics.checkNotNullExpressionValue(encode, "super.getBaseJsonObject(\u2026)\n            .toString()");
            final Charset charset = Charsets.UTF_8;
            final byte[] bytes = encode.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            return bytes;
        } catch (final JSONException e) {
            // sneakyThrow never returns; the throw only satisfies the compiler, since encode
            // cannot declare JSONException.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.url);
        // An unboxed null would throw, so null is written as 0 and comes back as 0 rather than
        // null.
        parcel.writeInt((this.width != null) ? this.width : 0);
        parcel.writeInt((this.height != null) ? this.height : 0);
        parcel.writeInt((this.localMsgId != null) ? this.localMsgId : 0);
        parcel.writeString(this.noticeStr);
        parcel.writeString(this.sign);
    }

    /**
     * Decodes bytes from encode as UTF-8; malformed JSON throws JSONException. Base fields are
     * restored first, and missing keys fall back to empty string or 0.
     */
    public AppImageMessage(final byte[] array) throws JSONException {
        Intrinsics.checkNotNullParameter(array, "data");
        final String s = new String(array, Charsets.UTF_8);
        final JSONObject jsonObject = new JSONObject(s);
        super.parseBaseJsonObject(jsonObject);
        url = jsonObject.optString("url", "");
        width = jsonObject.optInt("width", 0);
        height = jsonObject.optInt("height", 0);
        localMsgId = jsonObject.optInt("localMsgId", 0);
        noticeStr = jsonObject.optString("noticeStr", "");
        sign = jsonObject.optString("sign", "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getUrl() {
        return this.url;
    }

    public final Integer getWidth() {
        return this.width;
    }

    public final Integer getHeight() {
        return this.height;
    }

    public final Integer getLocalMsgId() {
        return this.localMsgId;
    }

    public final String getNoticeStr() {
        return this.noticeStr;
    }

    public final String getSign() {
        return this.sign;
    }

    @Override
    public String toString() {
        final String url = this.url;
        final Integer width = this.width;
        final Integer height = this.height;
        final Integer localMsgId = this.localMsgId;
        final String noticeStr = this.noticeStr;
        final String sign = this.sign;
        return "[url:" + url + ", width:" + width + ", height:" + height + ", localMsgId:" + localMsgId + ", noticeStr:" + noticeStr + ", sign:" + sign + "]";
    }

    /**
     * Reads a string, three ints, then two strings, exactly the order writeToParcel writes;
     * changing one side means changing the other.
     */
    public AppImageMessage(final Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        url = parcel.readString();
        width = parcel.readInt();
        height = parcel.readInt();
        localMsgId = parcel.readInt();
        noticeStr = parcel.readString();
        sign = parcel.readString();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the original exception propagates unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    public static final class CREATOR implements Parcelable.Creator<AppImageMessage> {
        @Override
        public AppImageMessage createFromParcel(final Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new AppImageMessage(parcel);
        }

        @Override
        public AppImageMessage[] newArray(final int n) {
            return new AppImageMessage[n];
        }

        private CREATOR() {
        }

        public CREATOR(final DefaultConstructorMarker marker) {
            this();
        }
    }
}
