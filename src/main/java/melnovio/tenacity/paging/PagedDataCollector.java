package melnovio.tenacity.paging;

import melnovio.tenacity.channels.OutputChannel;
import melnovio.tenacity.continuations.Continuation;
import melnovio.tenacity.core.Unit;
import melnovio.tenacity.coroutines.CoroutineScope;
import melnovio.tenacity.functions.Function0;

/**
 * Combines a coroutine scope with an output channel for values of type T.
 */
public interface PagedDataCollector<T> extends CoroutineScope, OutputChannel<T> {
    /**
     * Returns Object rather than Unit, so callers cannot assume a Unit result.
     */
    Object collectPages(Function0<Unit> block, Continuation<? super Unit> continuation);
}
