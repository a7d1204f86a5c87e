package melnovio.tenacity.util;

import melnovio.tenacity.fc.LJ;
import melnovio.tenacity.source.SourceKey;

public final class CacheKey implements SourceKey {
    public final String url;
    public final boolean cacheable;

    public CacheKey(String url, boolean cacheable) {
        LJ.B9(url, "url");
        this.url = url;
        this.cacheable = cacheable;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Id is the url's int hash widened to long, so equal urls always give equal ids.
     */
    @Override
    public long getId() {
        return (long) this.url.hashCode();
    }

    @Override
    public Object getTag() {
        return SourceKey.DefaultImpls.getTag(this);
    }

    /**
     * Type depends only on cacheable: 3 when true, 1 when false.
     */
    @Override
    public int getType() {
        return this.cacheable ? 3 : 1;
    }

}
