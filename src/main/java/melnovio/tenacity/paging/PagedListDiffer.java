/*
 * Reports to a ListUpdateCallback how an old placeholder-padded list turns into a new one. The
 * loaded range both lists share is reported as removed and then re-inserted, not compared item by
 * item. Loaded positions outside that shared range are marked changed, with a payload giving the
 * direction. A final insert or remove at the tail makes up any difference in size.
 */
package melnovio.tenacity.paging;

import androidx.paging.DiffingChangePayload;
import kotlin.ranges.RangesKt;
import androidx.recyclerview.widget.ListUpdateCallback;

public final class PagedListDiffer {
    /**
     * The class holds no state, so this single instance can be shared.
     */
    public static final PagedListDiffer INSTANCE = new PagedListDiffer();

    // Reports the changes between two placeholder-padded lists to the callback.
    public final <T> void calculateDiff(ListUpdateCallback callback, PaddedList<T> oldList, PaddedList<T> newList) {
        // Loaded storage occupies [placeholdersBefore, placeholdersBefore + storageCount). This
        // takes the intersection of the old and new ranges. For example, old before 2, storage 5,
        // size 10 gives [2,7); new before 4, storage 5, size 12 gives [4,9); the overlap is [4,7),
        // count 3.
        int overlapStart = Math.max(oldList.getPlaceholdersBefore(), newList.getPlaceholdersBefore());
        int overlapEnd = Math.min(oldList.getPlaceholdersBefore() + oldList.getStorageCount(),
                newList.getPlaceholdersBefore() + newList.getStorageCount());
        int overlapCount = overlapEnd - overlapStart;
        // When the ranges don't intersect the count is zero or negative, and nothing is reported
        // here.
        if (overlapCount > 0) {
            callback.onRemoved(overlapStart, overlapCount);
            callback.onInserted(overlapStart, overlapCount);
        }
        // If there is no overlap, overlapEnd is below overlapStart, so the two are swapped to keep
        // start <= end.
        int changeStart = Math.min(overlapStart, overlapEnd);
        int changeEnd = Math.max(overlapStart, overlapEnd);
        // The old range is clamped to the new size, because the tail removal below already covers
        // positions past it. In the example, [2,7) yields onChanged(2,2).
        dispatchRange(callback, changeStart, changeEnd,
                RangesKt.coerceAtMost(oldList.getPlaceholdersBefore(), newList.getSize()),
                RangesKt.coerceAtMost(oldList.getPlaceholdersBefore() + oldList.getStorageCount(), newList.getSize()),
                DiffingChangePayload.ITEM_TO_PLACEHOLDER);
        // The new range is clamped to the old size, because the tail insert covers the rest. In
        // the example, [4,9) yields onChanged(7,2).
        dispatchRange(callback, changeStart, changeEnd,
                RangesKt.coerceAtMost(newList.getPlaceholdersBefore(), oldList.getSize()),
                RangesKt.coerceAtMost(newList.getPlaceholdersBefore() + newList.getStorageCount(), oldList.getSize()),
                DiffingChangePayload.PLACEHOLDER_TO_ITEM);
        // In the example the delta is 2, so two rows are inserted at position 10.
        int sizeDelta = newList.getSize() - oldList.getSize();
        if (sizeDelta > 0) {
            callback.onInserted(oldList.getSize(), sizeDelta);
        } else if (sizeDelta < 0) {
            // The removed count is positive here, and it starts that many rows before the old end.
            callback.onRemoved(oldList.getSize() + sizeDelta, -sizeDelta);
        }
    }

    // Marks the parts of [rangeStart, rangeEnd) lying outside [start, end) as changed.
    public final void dispatchRange(ListUpdateCallback callback, int start, int end, int rangeStart, int rangeEnd, Object payload) {
        // A result of zero or less means the range starts inside or after [start, end), so nothing
        // is marked before it.
        int countBefore = start - rangeStart;
        if (countBefore > 0) {
            callback.onChanged(rangeStart, countBefore, payload);
        }
        int countAfter = rangeEnd - end;
        if (countAfter > 0) {
            callback.onChanged(end, countAfter, payload);
        }
    }
}
