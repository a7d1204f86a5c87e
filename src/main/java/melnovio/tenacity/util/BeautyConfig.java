/*
 * Lazily loads four Zego beauty levels (whiten, sharpen, smooth, rosy) from string preferences and
 * memoizes them in static fields. Each getter follows the same path: return the cached Integer if
 * it is set; otherwise read its own preference key, parse it as an int (falling back to 90), store
 * the result and return it. The singleton INSTANCE is built in the static initializer, and all
 * callers share the caches.
 */
package melnovio.tenacity.util;

import kotlin.text.StringsKt;

import core.ExtensionsKt;

/**
 * Zego美颜参数
 */
public final class BeautyConfig {
    public static final BeautyConfig INSTANCE;
    /**
     * Null means not yet loaded. Once a getter stores a value, it stops reading the preference, so
     * a later change to the preference is seen only after this field is set back to null.
     */
    public static Integer whitenCache;
    public static Integer sharpenCache;
    public static Integer smoothCache;
    public static Integer rosyCache;

    public final int getWhiten() {
        if (whitenCache != null) {
            return whitenCache;
        } else {
            String raw = ExtensionsKt.getStringPref("beautyZegoWhiten");
            Integer parsed;
            int p;
            // Falls back to 90 when the preference is absent or toIntOrNull returns null.
            if (raw != null && (parsed = StringsKt.toIntOrNull(raw)) != null) {
                p = parsed;
            } else {
                // Example: a stored "abc" or no stored value yields 90, and that 90 is cached just
                // like a parsed value.
                p = 90;
            }

            Integer boxed = Integer.valueOf(p);
            whitenCache = boxed;
            return p;
        }
    }

    public final int getSharpen() {
        if (sharpenCache != null) {
            return sharpenCache;
        } else {
            String raw = ExtensionsKt.getStringPref("beautyZegoSharpen");
            Integer parsed;
            int p;
            if (raw != null && (parsed = StringsKt.toIntOrNull(raw)) != null) {
                p = parsed;
            } else {
                p = 90;
            }

            Integer boxed = Integer.valueOf(p);
            sharpenCache = boxed;
            return p;
        }
    }

    public final int getSmooth() {
        if (smoothCache != null) {
            return smoothCache;
        } else {
            String raw = ExtensionsKt.getStringPref("beautyZegoSmooth");
            Integer parsed;
            int p;
            if (raw != null && (parsed = StringsKt.toIntOrNull(raw)) != null) {
                p = parsed;
            } else {
                p = 90;
            }

            Integer boxed = Integer.valueOf(p);
            smoothCache = boxed;
            return p;
        }
    }

    public final int getRosy() {
        if (rosyCache != null) {
            return rosyCache;
        } else {
            String raw = ExtensionsKt.getStringPref("beautyZegoRosy");
            Integer parsed;
            int p;
            if (raw != null && (parsed = StringsKt.toIntOrNull(raw)) != null) {
                p = parsed;
            } else {
                p = 90;
            }

            Integer boxed = Integer.valueOf(p);
            rosyCache = boxed;
            return p;
        }
    }

    static {
        BeautyConfig instance = new BeautyConfig();
        INSTANCE = instance;
    }
}
