/*
 * Five methods take a tag and message; error alone also takes a Throwable.
 */
package melnovio.tenacity.log;

/**
 * LogSink
 * 轻量日志接口，允许替换实现
 */
public interface LogSink {

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void logError(String tag, String msg);

    void error(String tag, String msg, Throwable error);

    void debug(String tag, String msg);
}
