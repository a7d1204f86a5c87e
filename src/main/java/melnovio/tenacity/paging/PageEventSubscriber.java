package melnovio.tenacity.paging;

import androidx.paging.PageEvent;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Declares no members of its own beyond the FlowCollector type for PageEvent.
 */
public final class PageEventSubscriber implements FlowCollector<PageEvent<Object>> {
}
