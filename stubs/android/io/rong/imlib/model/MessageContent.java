// Replacement for the Rong IMLib SDK (not served here): base class of every message type; encode() gives its JSON bytes.
package io.rong.imlib.model;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

public abstract class MessageContent implements Parcelable {
    private String extra;

    protected MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    public List<String> getSearchableWord() {
        return null;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The fields every message type shares; subclasses put their own fields on it. */
    protected JSONObject getBaseJsonObject() {
        JSONObject json = new JSONObject();
        try {
            if (extra != null) json.put("extra", extra);
        } catch (JSONException ignored) {
        }
        return json;
    }

    protected void parseBaseJsonObject(JSONObject json) {
        if (json.has("extra")) extra = json.optString("extra");
    }

    /** Parses a message's JSON bytes and reads the shared fields; malformed bytes read as an empty object. */
    protected JSONObject parseJson(byte[] data) {
        JSONObject json;
        try {
            json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            json = new JSONObject();
        }
        parseBaseJsonObject(json);
        return json;
    }
}
