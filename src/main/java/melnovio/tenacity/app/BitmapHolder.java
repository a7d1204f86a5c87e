/*
 * Static, process-wide state: a LiveData subject that any code can post to or observe, and one
 * cached bitmap slot that is replaced on each set and starts as null.
 */
package melnovio.tenacity.app;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

public final class BitmapHolder {
    public static final MutableLiveData<Object> bitmapSubject = new MutableLiveData<>();
    public static Bitmap cachedBitmap;

    public static final MutableLiveData<Object> getBitmapSubject() {
        return bitmapSubject;
    }

    public static final void setCachedBitmap(Bitmap bitmap) {
        cachedBitmap = bitmap;
    }

    public static final Bitmap getCachedBitmap() {
        return cachedBitmap;
    }
}
