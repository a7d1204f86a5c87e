/*
 * Every method null-checks its arguments, then drops the message unless LogRegistry reports
 * logging enabled and a non-null delegate, and otherwise hands it to that sink. The registry is
 * read on each call, so flipping enabled or swapping delegate takes effect at the next message.
 */
package melnovio.tenacity.log;

import kotlin.jvm.internal.Intrinsics;

/**
 * Logger
 * 统一日志工具，仅在开启时输出
 */
public final class Logger {
    public static final Logger instance = new Logger();

    public final void info(String tag, String msg) {
        // The null checks come first, so a null tag or msg throws even while logging is off.
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (!LogRegistry.instance.isEnabled()) {
            return;
        }

        LogSink sink = LogRegistry.instance.getDelegate();
        // delegate is a public mutable static, so it may have been set to null; the message is
        // then dropped.
        if (sink == null) {
            return;
        }
        sink.info(tag, msg);
    }

    public final void warn(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (!LogRegistry.instance.isEnabled()) {
            return;
        }

        LogSink sink = LogRegistry.instance.getDelegate();
        if (sink == null) {
            return;
        }
        sink.warn(tag, msg);
    }

    public final void logError(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (!LogRegistry.instance.isEnabled()) {
            return;
        }

        LogSink sink = LogRegistry.instance.getDelegate();
        if (sink == null) {
            return;
        }
        sink.logError(tag, msg);
    }

    /**
     * Routes to LogSink.error, while logError routes to LogSink.logError without a throwable.
     */
    public final void logErrorWithCause(String tag, String msg, Throwable error) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        Intrinsics.checkNotNullParameter(error, "error");
        if (!LogRegistry.instance.isEnabled()) {
            return;
        }

        LogSink sink = LogRegistry.instance.getDelegate();
        if (sink == null) {
            return;
        }
        sink.error(tag, msg, error);
    }

    public final void debug(String tag, String msg) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (!LogRegistry.instance.isEnabled()) {
            return;
        }

        LogSink sink = LogRegistry.instance.getDelegate();
        if (sink == null) {
            return;
        }
        sink.debug(tag, msg);
    }
}
