// Replacement for the Rong IMLib SDK (not served here): voice message, objectName RC:HQVCMsg, JSON {"remoteUrl","localPath","duration"}.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

@MessageTag(value = "RC:HQVCMsg", flag = MessageTag.ISCOUNTED)
public class HQVoiceMessage extends MediaMessageContent {
    private int duration;

    public static final Creator<HQVoiceMessage> CREATOR = new Creator<HQVoiceMessage>() {
        @Override
        public HQVoiceMessage createFromParcel(Parcel source) {
            HQVoiceMessage message = new HQVoiceMessage();
            message.setLocalPath(source.readParcelable(Uri.class.getClassLoader()));
            message.setMediaUrl(source.readParcelable(Uri.class.getClassLoader()));
            message.duration = source.readInt();
            return message;
        }

        @Override
        public HQVoiceMessage[] newArray(int size) {
            return new HQVoiceMessage[size];
        }
    };

    protected HQVoiceMessage() {
    }

    public HQVoiceMessage(byte[] data) {
        JSONObject json = parseJson(data);
        String remote = json.optString("remoteUrl");
        if (!remote.isEmpty()) setMediaUrl(Uri.parse(remote));
        String local = json.optString("localPath");
        if (!local.isEmpty()) setLocalPath(Uri.parse(local));
        duration = json.optInt("duration");
    }

    public static HQVoiceMessage obtain(Uri localUri, int duration) {
        HQVoiceMessage message = new HQVoiceMessage();
        message.setLocalPath(localUri);
        message.duration = duration;
        return message;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = getBaseJsonObject().put("duration", duration);
            if (getMediaUrl() != null) json.put("remoteUrl", getMediaUrl().toString());
            if (getLocalPath() != null) json.put("localPath", getLocalPath().toString());
            return json.toString().getBytes(StandardCharsets.UTF_8);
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
        dest.writeParcelable(getLocalPath(), flags);
        dest.writeParcelable(getMediaUrl(), flags);
        dest.writeInt(duration);
    }

    @Override
    public String toString() {
        return "HQVoiceMessage{mediaUrl=" + getMediaUrl() + ", localPath=" + getLocalPath() + ", duration=" + duration + '}';
    }
}
