/*
 * Passes every LogSink call to android.util.Log at the matching priority; logError and error both
 * write at error level, error also attaching the throwable's stack trace.
 */
package melnovio.tenacity.log;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * AndroidLogSink
 * 默认 Android 日志实现，底层调用 Log.*
 */
public final class AndroidLogSink implements LogSink {
    @Override
    public void info(String tag, String msg) {
        // Each method rejects a null argument through Kotlin's Intrinsics before anything reaches
        // Log.
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.i(tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.w(tag, msg);
    }

    @Override
    public void logError(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.e(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable error) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        // The throwable must be non-null too; logError is the variant without one.
        Intrinsics.checkNotNullParameter(error, "error");
        Log.e(tag, msg, error);
    }

    @Override
    public void debug(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Log.d(tag, msg);
    }
}
