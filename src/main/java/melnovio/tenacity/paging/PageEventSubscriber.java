package melnovio.tenacity.paging;

import androidx.paging.PageEvent;
import melnovio.tenacity.flow.Collector;

/**
 * Declares no members of its own beyond the Collector type for PageEvent.
 */
public final class PageEventSubscriber implements Collector<PageEvent<Object>> {
}
