package melnovio.tenacity.paging;

import androidx.paging.PageEvent;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Declares no members of its own beyond the FlowCollector type for PageEvent.
 */
public abstract class PageEventSubscriber implements FlowCollector<PageEvent<Object>> {
}
