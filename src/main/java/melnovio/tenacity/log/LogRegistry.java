/*
 * Global logging switch and sink held in public static fields; enabled starts false, delegate
 * starts as an AndroidLogSink.
 */
package melnovio.tenacity.log;

public final class LogRegistry {

    public final boolean isEnabled() {
        return enabled;
    }

    public final LogSink getDelegate() {
        return delegate;
    }

    public static final LogRegistry instance = new LogRegistry();
    public static boolean enabled;
    public static LogSink delegate = new AndroidLogSink();
}
