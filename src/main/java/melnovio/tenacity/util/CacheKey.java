/*
 * Photo implementation keyed by URL: id() is the URL's hashCode widened to long, and itemType()
 * gives 3 for cacheable keys and 1 for the rest.
 */
package melnovio.tenacity.util;

import kotlin.jvm.internal.Intrinsics;
import com.github.iielse.imageviewer.core.Photo;

public final class CacheKey implements Photo {
    public final String url;
    public final boolean cacheable;

    public CacheKey(String url, boolean cacheable) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.cacheable = cacheable;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public long id() {
        // Distinct URLs whose hash codes collide get the same id.
        return (long) this.url.hashCode();
    }

    @Override
    public Object extra() {
        return Photo.DefaultImpls.extra(this);
    }

    @Override
    public int itemType() {
        return this.cacheable ? 3 : 1;
    }

}
