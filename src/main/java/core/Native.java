/*
 * Exposes values produced by a native library, loaded once when the class is initialised, and a
 * native consistency check over four strings. verifyParams guards that check so it only runs on
 * non-empty input.
 */
package core;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Native {
    public static final Native.NativeCompanion companion = new Native.NativeCompanion(null);

    static {
        // A load failure throws during class initialisation, before any native method below can be
        // called.
        System.loadLibrary("art");
    }

    public final native String publicRsaKey();

    public final native String signalAppKey();

    public final native String streamAppSign();

    public final native long streamAppId();

    /**
     * Private, so code outside this class can reach it only through verifyParams.
     */
    private final native boolean checkMsg(String appSign, String signalAppKey, String streamAppSign, String publicRsaKey);

    // Only calls the native check when none of the values is null or empty.
    public final boolean verifyParams(String appSign, String signalAppKey, String streamAppSign, String publicRsaKey) {
        return appSign != null && appSign.length() != 0 && signalAppKey != null && signalAppKey.length() != 0 && streamAppSign != null && streamAppSign.length() != 0 && publicRsaKey != null && publicRsaKey.length() != 0 ? this.checkMsg(appSign, signalAppKey, streamAppSign, publicRsaKey) : false;
    }

    public static final class NativeCompanion {
        public NativeCompanion() {
        }

        public NativeCompanion(DefaultConstructorMarker marker) {
            this();
        }

    }

    public Native() {
    }
}
