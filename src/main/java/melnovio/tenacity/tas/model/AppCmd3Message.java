/*
 * A message registered under the "app:transparent" tag that holds one string, content. The byte[]
 * constructor parses it from UTF-8 JSON and encode() writes it back. writeToParcel(), CREATOR and
 * the Parcel constructor carry it as an Android Parcel.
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

@MessageTag(value = "app:transparent", flag = 16)
public final class AppCmd3Message extends MessageContent {

    /**
     * A malformed payload throws JSONException. When "content" is absent the field becomes "", so
     * {"other":1} still decodes with content "".
     */
    public AppCmd3Message(byte[] data) throws JSONException {
        super();
        Intrinsics.checkNotNullParameter(data, "data");
        JSONObject jsonObj = new JSONObject(new String(data, Charsets.UTF_8));
        super.parseBaseJsonObject(jsonObj);
        this.content = jsonObj.optString("content", "");
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject jsonObj = super.getBaseJsonObject();
            // The "content" key is shared with the byte[] constructor, and renaming it on one side
            // makes decoding fall back to "".
            String data = jsonObj.put("content", this.content).toString();
            return data.getBytes(Charsets.UTF_8);
        } catch (JSONException e) {
            // The call throws before returning, and its RuntimeException return type exists only
            // so it can follow throw.
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // A single string write, read back by the single readString in the Parcel constructor.
        dest.writeString(this.content);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable framework looks for this exact field name.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    public AppCmd3Message(Parcel parcel) {
        super();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Yields null if null was written; the JSON path never produces null.
        this.content = parcel.readString();
    }

    public static final class CREATOR implements Parcelable.Creator<AppCmd3Message> {
        private CREATOR() {
        }

        @Override
        public AppCmd3Message createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new AppCmd3Message(parcel);
        }

        @Override
        public AppCmd3Message[] newArray(int size) {
            return new AppCmd3Message[size];
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final String getContent() {
        return this.content;
    }

    public String toString() {
        return "[content:" + this.content + ']';
    }

    // Lets a checked exception pass out of encode() unwrapped.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at run time, so the checked exception leaves unchanged.
        throw (T) thrown;
    }

    private final String content;
}
