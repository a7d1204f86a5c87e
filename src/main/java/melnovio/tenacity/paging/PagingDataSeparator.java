package melnovio.tenacity.paging;

import melnovio.tenacity.flow.DataFlow;

/**
 * Adds no members of its own; T appears only in the declaration.
 */
public final class PagingDataSeparator<T> implements DataFlow {
}
