// Replacement for the Rong IMLib SDK (not served here): read receipt of a private conversation, objectName RC:ReadNtf, JSON {"lastMessageSendTime"}.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ReadNtf", flag = MessageTag.NONE)
public class ReadReceiptMessage extends MessageContent {
    private long lastMessageSendTime;

    public static final Creator<ReadReceiptMessage> CREATOR = new Creator<ReadReceiptMessage>() {
        @Override
        public ReadReceiptMessage createFromParcel(Parcel source) {
            return ReadReceiptMessage.obtain(source.readLong());
        }

        @Override
        public ReadReceiptMessage[] newArray(int size) {
            return new ReadReceiptMessage[size];
        }
    };

    protected ReadReceiptMessage() {
    }

    public ReadReceiptMessage(byte[] data) {
        lastMessageSendTime = parseJson(data).optLong("lastMessageSendTime");
    }

    public static ReadReceiptMessage obtain(long lastMessageSendTime) {
        ReadReceiptMessage message = new ReadReceiptMessage();
        message.lastMessageSendTime = lastMessageSendTime;
        return message;
    }

    public long getLastMessageSendTime() {
        return lastMessageSendTime;
    }

    @Override
    public byte[] encode() {
        try {
            return getBaseJsonObject().put("lastMessageSendTime", lastMessageSendTime).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lastMessageSendTime);
    }

    @Override
    public String toString() {
        return "ReadReceiptMessage{lastMessageSendTime=" + lastMessageSendTime + '}';
    }
}
