/*
 * Records which gifts were played by writing the current time under a "gift_"-prefixed key in one
 * private preferences file. Lookups check only that the key exists and ignore the stored time.
 * Both methods go through the lazily created preferences handle, which every caller shares.
 */
package melnovio.tenacity.app;

import android.content.Context;
import android.content.SharedPreferences;

public final class GiftRecordStore {
    public static final GiftRecordStore INSTANCE = new GiftRecordStore();
    public static volatile SharedPreferences prefs;

    public final void markGiftPlayed(Context ctx, String key) {
        String name = "gift_" + key;
        getPrefs(ctx).edit()
            .putLong(name, System.currentTimeMillis())
            .apply();
    }

    public final boolean isGiftPlayed(Context ctx, String key) {
        String name = "gift_" + key;
        return getPrefs(ctx).contains(name);
    }

    public final SharedPreferences getPrefs(Context context) {
        SharedPreferences current = GiftRecordStore.prefs;
        if (current == null) {
            // Double-checked locking: the volatile field lets later calls skip the lock, and the
            // second read inside stops two threads from both opening the file.
            synchronized (this) {
                current = GiftRecordStore.prefs;
                if (current == null) {
                    Context ctx = context.getApplicationContext();
                    current = ctx.getSharedPreferences("gift_played_record", 0);
                    GiftRecordStore.prefs = current;
                }
            }
        }
        return current;
    }
}
