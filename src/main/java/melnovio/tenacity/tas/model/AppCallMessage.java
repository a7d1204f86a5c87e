/*
 * A call-event message registered with the messaging library under the "app:vvcall" tag. It
 * carries the call id and type, its duration, three member ids, close reason and flags, a server
 * timestamp, and notice and sign strings. It exists in two forms: UTF-8 JSON bytes, read by the
 * byte[] constructor and produced by encode(), and an Android Parcel, written by writeToParcel()
 * and read back through CREATOR and the Parcel constructor. Both constructors set all twelve final
 * fields, so an instance never changes after it is built. Base-class JSON fields pass through
 * parseBaseJsonObject and getBaseJsonObject.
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

/**
 * The two flags are combined with bitwise OR so that both apply to this tag.
 */
@MessageTag(value = "app:vvcall", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public final class AppCallMessage extends MessageContent {
    /**
     * Throws JSONException when the bytes are not a JSON object. Any missing key falls back to 0
     * or "", so {"callId":7} gives callId 7, 0 for every other number and "" for both strings.
     */
    public AppCallMessage(byte[] data) throws JSONException {
        super();
        Intrinsics.checkNotNullParameter(data, "data");
        JSONObject jsonObj = new JSONObject(new String(data, Charsets.UTF_8));
        // Base-class fields are read from the same object before this class's own keys.
        super.parseBaseJsonObject(jsonObj);
        this.callId = Integer.valueOf(jsonObj.optInt("callId", 0));
        this.callType = Integer.valueOf(jsonObj.optInt("callType", 0));
        this.duration = Integer.valueOf(jsonObj.optInt("duration", 0));
        this.senderMemberId = Integer.valueOf(jsonObj.optInt("senderMemberId", 0));
        this.memberId = Integer.valueOf(jsonObj.optInt("memberId", 0));
        this.toMemberId = Integer.valueOf(jsonObj.optInt("toMemberId", 0));
        this.closeReason = Integer.valueOf(jsonObj.optInt("closeReason", 0));
        this.violationClose = Integer.valueOf(jsonObj.optInt("violationClose", 0));
        // optLong keeps the full 64-bit range of serverTime, while every other number here is read
        // as an int.
        this.serverTime = Long.valueOf(jsonObj.optLong("serverTime", 0));
        this.receiveDelete = Integer.valueOf(jsonObj.optInt("receiveDelete", 0));
        this.noticeStr = jsonObj.optString("noticeStr", "");
        this.sign = jsonObj.optString("sign", "");
    }

    @Override
    public byte[] encode() {
        // Call fields are added to the base object, so one JSON object holds both sets. Each key
        // name must match the one the byte[] constructor reads, or that value decodes as its
        // default.
        try {
            JSONObject jsonObj = super.getBaseJsonObject();
            String data = jsonObj.put("callId", this.callId).
                    put("callType", this.callType)
                    .put("duration", this.duration)
                    .put("senderMemberId", this.senderMemberId)
                    .put("memberId", this.memberId)
                    .put("toMemberId", this.toMemberId)
                    .put("closeReason", this.closeReason)
                    .put("violationClose", this.violationClose)
                    .put("serverTime", this.serverTime)
                    .put("receiveDelete", this.receiveDelete)
                    .put("noticeStr", this.noticeStr)
                    .put("sign", this.sign)
                    .toString();
            // The encoding is UTF-8 to match the charset the byte[] constructor decodes with.
            return data.getBytes(Charsets.UTF_8);
        } catch (JSONException e) {
            // rethrowUnchecked throws and never returns. Its RuntimeException return type only
            // lets the call be written as a throw, so no return statement is needed after the
            // catch.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Values are written in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a write without the matching read shifts every later value. A
     * null number is written as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeInt(this.callId != null ? this.callId.intValue() : 0);
        dest.writeInt(this.callType != null ? this.callType.intValue() : 0);
        dest.writeInt(this.duration != null ? this.duration.intValue() : 0);
        dest.writeInt(this.senderMemberId != null ? this.senderMemberId.intValue() : 0);
        dest.writeInt(this.memberId != null ? this.memberId.intValue() : 0);
        dest.writeInt(this.toMemberId != null ? this.toMemberId.intValue() : 0);
        dest.writeInt(this.closeReason != null ? this.closeReason.intValue() : 0);
        dest.writeInt(this.violationClose != null ? this.violationClose.intValue() : 0);
        // serverTime is the only long in the sequence and has to be read back with readLong at the
        // same position.
        dest.writeLong(this.serverTime != null ? this.serverTime.longValue() : 0);
        dest.writeInt(this.receiveDelete != null ? this.receiveDelete.intValue() : 0);
        dest.writeString(this.noticeStr);
        dest.writeString(this.sign);
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds the Parcelable creator through a public static field named CREATOR. The null
     * argument selects the marker constructor, which only delegates to the private one.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    /**
     * Reads in exactly the writeToParcel order. Numbers always come back non-null, while noticeStr
     * and sign are null if null strings were written.
     */
    public AppCallMessage(Parcel parcel) {
        super();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.callId = Integer.valueOf(parcel.readInt());
        this.callType = Integer.valueOf(parcel.readInt());
        this.duration = Integer.valueOf(parcel.readInt());
        this.senderMemberId = Integer.valueOf(parcel.readInt());
        this.memberId = Integer.valueOf(parcel.readInt());
        this.toMemberId = Integer.valueOf(parcel.readInt());
        this.closeReason = Integer.valueOf(parcel.readInt());
        this.violationClose = Integer.valueOf(parcel.readInt());
        this.serverTime = Long.valueOf(parcel.readLong());
        this.receiveDelete = Integer.valueOf(parcel.readInt());
        this.noticeStr = parcel.readString();
        this.sign = parcel.readString();
    }

    /**
     * Supplies the Parcelable framework with instances built by the Parcel constructor and with
     * arrays of the requested size.
     */
    public static final class CREATOR implements Parcelable.Creator<AppCallMessage> {
        private CREATOR() {
        }

        @Override
        public AppCallMessage createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new AppCallMessage(parcel);
        }

        @Override
        public AppCallMessage[] newArray(int size) {
            return new AppCallMessage[size];
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Never null, because both constructors box a value here and the JSON path defaults it to 0.
     */
    public final Integer getCallId() {
        return this.callId;
    }

    public final Integer getCallType() {
        return this.callType;
    }

    public final Integer getCloseReason() {
        return this.closeReason;
    }

    public final Integer getDuration() {
        return this.duration;
    }

    public final Integer getMemberId() {
        return this.memberId;
    }

    /**
     * This is "" when the JSON key was absent, and null only when a null string was read from a
     * parcel.
     */
    public final String getNoticeStr() {
        return this.noticeStr;
    }

    public final Integer getReceiveDelete() {
        return this.receiveDelete;
    }

    public final Integer getSenderMemberId() {
        return this.senderMemberId;
    }

    /**
     * Returned boxed as a Long, unlike the Integer fields, so that 64-bit values survive.
     */
    public final Long getServerTime() {
        return this.serverTime;
    }

    public final String getSign() {
        return this.sign;
    }

    public final Integer getToMemberId() {
        return this.toMemberId;
    }

    public final Integer getViolationClose() {
        return this.violationClose;
    }

    public String toString() {
        // Any null string prints as "null".
        return "[callId:" + this.callId + ", callType:" + this.callType + ", duration:" + this.duration + ", senderMemberId:" + this.senderMemberId + ", memberId:" + this.memberId + ", toMemberId:" + this.toMemberId + ", closeReason:" + this.closeReason + ", violationClose:" + this.violationClose + ", serverTime:" + this.serverTime + ", receiveDelete:" + this.receiveDelete + ", noticeStr:" + this.noticeStr + ", sign:" + this.sign + ']';
    }

    // Lets a checked exception pass out of encode() unwrapped.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Type erasure removes the cast to T at run time, so the original exception is thrown
        // as-is. Because T is inferred as an unchecked type at the call site, encode() needs no
        // throws clause.
        throw (T) thrown;
    }

    /**
     * All fields are final and set by both constructors, with no setters.
     */
    private final Integer callId;
    private final Integer callType;
    private final Integer duration;
    private final Integer senderMemberId;
    private final Integer memberId;
    private final Integer toMemberId;
    private final Integer closeReason;
    private final Integer violationClose;
    private final Long serverTime;
    private final Integer receiveDelete;
    private final String noticeStr;
    private final String sign;
}
