package melnovio.tenacity.util;

import androidx.lifecycle.LiveData;

import melnovio.tenacity.fc.LJ;
import melnovio.tenacity.z.Q8;

import core.ExtensionsKt;

import kotlin.text.StringsKt__StringsKt;

public final class ThemeManager {
    public static final Q8<Boolean> mutableTheme = new Q8<>();
    public static final LiveData<Boolean> theme;
    public static final ThemeManager INSTANCE = new ThemeManager();

    public final void setLightTheme(boolean lightTheme) {
        // Th is called only when et() differs from the new value; the preference is written on
        // every call.
        if (!LJ.mM(mutableTheme.et(), lightTheme)) {
            mutableTheme.Th(lightTheme);
        }
        ExtensionsKt.putStringPref("AppThemeLight", String.valueOf(lightTheme));
    }

    public final LiveData<Boolean> getTheme() {
        return theme;
    }

    public final boolean isThemeSwitchable() {
        return true;
    }

    static {
        // theme is the read-only view of mutableTheme, so its value always equals mutableTheme's.
        theme = mutableTheme;

        // light theme unless a stored value says otherwise
        String raw = ExtensionsKt.getStringPref("AppThemeLight");
        Boolean parsed;
        boolean light;
        // Light theme when the preference is absent or c0 returns null.
        if (raw != null && (parsed = StringsKt__StringsKt.c0(raw)) != null) {
            light = parsed;
        } else {
            light = true;
        }
        mutableTheme.Th(light);
    }
}
