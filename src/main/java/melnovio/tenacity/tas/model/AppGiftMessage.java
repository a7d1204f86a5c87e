/*
 * A gift message registered under the "app:gift" tag with counted and persisted flags. It carries
 * the gift id, name, image and source URLs, amount and effect string, sender and receiver ids and
 * names, a local message id, and notice and sign strings. It converts between UTF-8 JSON bytes
 * (the byte[] constructor and encode()) and an Android Parcel (writeToParcel(), CREATOR and the
 * Parcel constructor). Both constructors set all thirteen final fields.
 */
package melnovio.tenacity.tas.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:gift", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public final class AppGiftMessage extends MessageContent {
    /**
     * Throws JSONException when the bytes are not a JSON object. Missing keys default to 0 or "",
     * so {"giftId":3,"giftAmount":2} gives giftId 3, giftAmount 2, 0 for the other numbers and ""
     * for every string.
     */
    public AppGiftMessage(byte[] data) throws JSONException {
        super();
        Intrinsics.checkNotNullParameter(data, "data");
        JSONObject jsonObj = new JSONObject(new String(data, Charsets.UTF_8));
        // Base-class fields are taken from the same object before the gift keys.
        super.parseBaseJsonObject(jsonObj);
        this.giftId = Integer.valueOf(jsonObj.optInt("giftId", 0));
        this.giftImgUrl = jsonObj.optString("giftImgUrl", "");
        this.giftName = jsonObj.optString("giftName", "");
        this.giftAmount = Integer.valueOf(jsonObj.optInt("giftAmount", 0));
        this.srcUrl = jsonObj.optString("srcUrl", "");
        this.dynamicEffect = jsonObj.optString("dynamicEffect", "");
        this.senderId = Integer.valueOf(jsonObj.optInt("senderId", 0));
        this.receiverId = Integer.valueOf(jsonObj.optInt("receiverId", 0));
        this.senderName = jsonObj.optString("senderName", "");
        this.receiverName = jsonObj.optString("receiverName", "");
        this.localMsgId = Integer.valueOf(jsonObj.optInt("localMsgId", 0));
        this.noticeStr = jsonObj.optString("noticeStr", "");
        this.sign = jsonObj.optString("sign", "");
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObj = super.getBaseJsonObject();
            // All keys go onto the base-class object. A null string, possible only after a parcel
            // read, is left out of the JSON by put, and the byte[] constructor then reads it back
            // as "".
            String data = jsonObj.put("giftId", this.giftId)
                    .put("giftImgUrl", this.giftImgUrl)
                    .put("giftName", this.giftName)
                    .put("giftAmount", this.giftAmount)
                    .put("srcUrl", this.srcUrl)
                    .put("dynamicEffect", this.dynamicEffect)
                    .put("senderId", this.senderId)
                    .put("receiverId", this.receiverId)
                    .put("senderName", this.senderName)
                    .put("receiverName", this.receiverName)
                    .put("localMsgId", this.localMsgId)
                    .put("noticeStr", this.noticeStr)
                    .put("sign", this.sign)
                    .toString();
            // UTF-8 matches the charset the byte[] constructor uses.
            return data.getBytes(Charsets.UTF_8);
        } catch (JSONException e) {
            // rethrowUnchecked throws the exception itself, and the throw keyword only ends the
            // branch for the compiler.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Ints and strings are interleaved in a fixed order that the Parcel constructor mirrors.
     * Writing a different type or order at any position misreads every value after it. Null
     * numbers are written as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeInt(this.giftId != null ? this.giftId.intValue() : 0);
        dest.writeString(this.giftImgUrl);
        dest.writeString(this.giftName);
        dest.writeInt(this.giftAmount != null ? this.giftAmount.intValue() : 0);
        dest.writeString(this.srcUrl);
        dest.writeString(this.dynamicEffect);
        dest.writeInt(this.senderId != null ? this.senderId.intValue() : 0);
        dest.writeInt(this.receiverId != null ? this.receiverId.intValue() : 0);
        dest.writeString(this.senderName);
        dest.writeString(this.receiverName);
        dest.writeInt(this.localMsgId != null ? this.localMsgId.intValue() : 0);
        dest.writeString(this.noticeStr);
        dest.writeString(this.sign);
    }

    /**
     * Returns 0 because no file descriptors are parcelled.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the writeToParcel order. Numbers always come back non-null, while any string may be
     * null if null was written.
     */
    public AppGiftMessage(Parcel parcel) {
        super();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.giftId = Integer.valueOf(parcel.readInt());
        this.giftImgUrl = parcel.readString();
        this.giftName = parcel.readString();
        this.giftAmount = Integer.valueOf(parcel.readInt());
        this.srcUrl = parcel.readString();
        this.dynamicEffect = parcel.readString();
        this.senderId = Integer.valueOf(parcel.readInt());
        this.receiverId = Integer.valueOf(parcel.readInt());
        this.senderName = parcel.readString();
        this.receiverName = parcel.readString();
        this.localMsgId = Integer.valueOf(parcel.readInt());
        this.noticeStr = parcel.readString();
        this.sign = parcel.readString();
    }

    /**
     * Android locates the Parcelable creator through this public static field. The null marker
     * argument only delegates to the private constructor.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    /**
     * Builds instances through the Parcel constructor and sized arrays for the Parcelable
     * framework.
     */
    public static final class CREATOR implements Parcelable.Creator<AppGiftMessage> {
        private CREATOR() {
        }

        @Override
        public AppGiftMessage createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new AppGiftMessage(parcel);
        }

        @Override
        public AppGiftMessage[] newArray(int size) {
            return new AppGiftMessage[size];
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final String getDynamicEffect() {
        return this.dynamicEffect;
    }

    /**
     * Never null, because both constructors box a value and JSON defaults it to 0.
     */
    public final Integer getGiftAmount() {
        return this.giftAmount;
    }

    public final Integer getGiftId() {
        return this.giftId;
    }

    public final String getGiftImgUrl() {
        return this.giftImgUrl;
    }

    public final String getGiftName() {
        return this.giftName;
    }

    /**
     * Never null, and 0 when absent from JSON.
     */
    public final Integer getLocalMsgId() {
        return this.localMsgId;
    }

    public final String getNoticeStr() {
        return this.noticeStr;
    }

    public final Integer getReceiverId() {
        return this.receiverId;
    }

    public final String getReceiverName() {
        return this.receiverName;
    }

    public final Integer getSenderId() {
        return this.senderId;
    }

    public final String getSenderName() {
        return this.senderName;
    }

    public final String getSign() {
        return this.sign;
    }

    /**
     * This is "" when absent from JSON, and null only after reading a null string from a parcel.
     */
    public final String getSrcUrl() {
        return this.srcUrl;
    }

    public String toString() {
        // Null strings print as "null".
        return "[giftId:" + this.giftId + ", giftImgUrl:" + this.giftImgUrl + ", giftName:" + this.giftName + ", giftAmount:" + this.giftAmount + ", srcUrl:" + this.srcUrl + ", dynamicEffect:" + this.dynamicEffect + ", senderId:" + this.senderId + ", receiverId:" + this.receiverId + ", senderName:" + this.senderName + ", receiverName:" + this.receiverName + ", localMsgId:" + this.localMsgId + ", noticeStr:" + this.noticeStr + ", sign:" + this.sign + ']';
    }

    // Lets a checked exception pass out of encode() unwrapped.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The erased cast rethrows the original exception unchanged.
        throw (T) thrown;
    }

    /**
     * All fields are final with no setters, so an instance is immutable once built.
     */
    private final Integer giftId;
    private final String giftImgUrl;
    private final String giftName;
    private final Integer giftAmount;
    private final String srcUrl;
    private final String dynamicEffect;
    private final Integer senderId;
    private final Integer receiverId;
    private final String senderName;
    private final String receiverName;
    private final Integer localMsgId;
    private final String noticeStr;
    private final String sign;
}
