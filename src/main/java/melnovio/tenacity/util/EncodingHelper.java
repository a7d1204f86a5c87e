package melnovio.tenacity.util;

import melnovio.tenacity.fc.Cg;
import melnovio.tenacity.fd.L1;
import melnovio.tenacity.kd.mM;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicLong;

public final class EncodingHelper implements L1 {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared counter across all instances, starting at 0.
     */
    public static final AtomicLong sequence = new AtomicLong(0L);

    public static final boolean isEnabled(EncodingHelper helper, mM mode) {
        throw null;
    }

    public static final Charset getCharset(EncodingHelper helper) {
        throw null;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; this only delegates to the no-argument constructor.
         */
        public Companion(Cg marker) {
            this();
        }
    }
}
