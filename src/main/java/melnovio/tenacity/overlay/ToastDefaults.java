/*
 * Static fallback values for toast placement: zero x and y offsets, zero horizontal and vertical
 * margins, and centered gravity. Each getter ignores its ViewFactory argument, so any factory,
 * including null, gets the same constant.
 */
package melnovio.tenacity.overlay;

import android.view.Gravity;
import android.view.View;

/**
 * Default values for the properties of a {@link ViewFactory}.
 */
public final class ToastDefaults<V extends View> {
    public static int getXOffset(ViewFactory factory) {
        return 0;
    }

    public static int getYOffset(ViewFactory factory) {
        return 0;
    }

    public static float getHorizontalMargin(ViewFactory factory) {
        return 0.0F;
    }

    public static float getVerticalMargin(ViewFactory factory) {
        return 0.0F;
    }

    public static int getGravity(ViewFactory factory) {
        return Gravity.CENTER;
    }
}
