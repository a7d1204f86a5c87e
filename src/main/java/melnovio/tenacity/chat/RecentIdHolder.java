/*
 * Holds one process-wide mutable list of integer ids, shared by every caller of getIds.
 */
package melnovio.tenacity.chat;

import java.util.ArrayList;
import java.util.List;

public final class RecentIdHolder {
    public static final List<Integer> ids = new ArrayList<>();

    public static final List<Integer> getIds() {
        return ids;
    }
}
