/*
 * Immutable list item holding a non-null id, an int type and optional data, with value equality
 * over all three fields.
 */
package melnovio.tenacity.util;

import kotlin.jvm.internal.Intrinsics;

/**
 * 列表项分页信息
 */
public final class PagingItemInfo {
    public final String id;
    public final int type;
    public final Object data;

    public PagingItemInfo(String id, int type, Object data) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.type = type;
        this.data = data;
    }

    public final String getId() {
        return this.id;
    }

    public final int getType() {
        return this.type;
    }

    public final Object getData() {
        return this.data;
    }

    @Override
    public String toString() {
        return "PagingItemInfo(id=" + this.id + ", type=" + this.type + ", data=" + this.data + ")";
    }

    @Override
    public int hashCode() {
        // Uses the standard 31-multiplier combination. For example, id "a" (hash 97), type 1 and
        // null data give (97*31+1)*31 + 0 = 93248.
        int result = ((this.id.hashCode() * 31) + this.type) * 31;
        Object data = this.data;
        return result + (data == null ? 0 : data.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PagingItemInfo)) {
            return false;
        } else {
            PagingItemInfo that = (PagingItemInfo) other;
            if (!Intrinsics.areEqual(this.id, that.id)) {
                return false;
            } else if (this.type != that.type) {
                return false;
            } else {
                if (!Intrinsics.areEqual(this.data, that.data)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }
}
