/*
 * Holds a process-wide AtomicLong counter starting at zero and a companion object with no members
 * beyond its constructors.
 */
package melnovio.tenacity.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import okhttp3.Interceptor;
import okio.Buffer;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicLong;

public final class EncodingHelper implements Interceptor {
    public static final Companion Companion = new Companion(null);
    public static final AtomicLong sequence = new AtomicLong(0L);

    public static final boolean isEnabled(EncodingHelper helper, Buffer mode) {
        throw null;
    }

    public static final Charset getCharset(EncodingHelper helper) {
        throw null;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker serves only to tell this constructor apart from the no-argument one, to which
         * it delegates.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
