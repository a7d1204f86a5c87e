/*
 * Static wrappers over android.os.Trace, where each begin must be paired with an end on the same
 * thread.
 */
package melnovio.tenacity.trace;

import android.os.Trace;

public final class TraceSections {
    public static void endTraceSection() {
        Trace.endSection();
    }

    public static void beginTraceSection(String traceName) {
        Trace.beginSection(traceName);
    }
}
