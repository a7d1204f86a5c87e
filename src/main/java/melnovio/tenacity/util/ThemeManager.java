package melnovio.tenacity.util;

import androidx.lifecycle.LiveData;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.MutableLiveData;

import core.ExtensionsKt;

import kotlin.text.StringsKt;

public final class ThemeManager {
    public static final MutableLiveData<Boolean> mutableTheme = new MutableLiveData<>();
    public static final LiveData<Boolean> theme;
    public static final ThemeManager INSTANCE = new ThemeManager();

    public static void setLightTheme(boolean lightTheme) {
        // postValue is called only when getValue() differs from the new value; the preference is written on
        // every call.
        if (!Intrinsics.areEqual(mutableTheme.getValue(), lightTheme)) {
            mutableTheme.postValue(lightTheme);
        }
        ExtensionsKt.putStringPref("AppThemeLight", String.valueOf(lightTheme));
    }

    public static LiveData<Boolean> getTheme() {
        return theme;
    }

    public static boolean isThemeSwitchable() {
        return true;
    }

    static {
        // theme is the read-only view of mutableTheme, so its value always equals mutableTheme's.
        theme = mutableTheme;

        // light theme unless a stored value says otherwise
        String raw = ExtensionsKt.getStringPref("AppThemeLight");
        Boolean parsed;
        boolean light;
        // Light theme when the preference is absent or toBooleanStrictOrNull returns null.
        if (raw != null && (parsed = StringsKt.toBooleanStrictOrNull(raw)) != null) {
            light = parsed;
        } else {
            light = true;
        }
        mutableTheme.postValue(light);
    }
}
