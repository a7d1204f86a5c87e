/*
 * Declares no members; as a raw Flow, concrete subclasses implement collect.
 */
package melnovio.tenacity.paging;

import kotlinx.coroutines.flow.Flow;

public abstract class PagingDataSeparator<T> implements Flow {
}
