/*
 * Keeps the running Application in a static field set during onCreate, so code without a Context
 * can reach it through Companion. At startup it registers the activity callbacks and runs full
 * initialization only once the "granted" preference has been stored.
 */
package melnovio.tenacity.tas;

import android.app.Application;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import core.ExtensionsKt;
import melnovio.tenacity.tas.content.stream.StreamWindowKt;

public final class App extends Application {

    /**
     * Null until onCreate has run; getIns can return null before then.
     */
    private static Application ins;

    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);

    @Override
    public void onCreate() {
        super.onCreate();
        Companion.setIns(this);
        // The floating call window follows the activities for the whole process.
        StreamWindowKt.installActivityCallbacks(this);
        // Before consent this is skipped, and AtvLauncher calls initializeApp itself when the user
        // agrees.
        if (ExtensionsKt.getBooleanPref("granted")) {
            ExtensionsKt.initializeApp(this);
        }
    }

    public static final class Companion {

        public final Application getIns() {
            return App.ins;
        }

        public final void setIns(Application application) {
            App.ins = application;
        }

        /**
         * Unlike getIns, take() fails with an exception rather than returning null when called
         * before onCreate has stored the instance.
         */
        public final Application take() {
            Application application = this.getIns();
            Intrinsics.checkNotNull(application);
            return application;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
