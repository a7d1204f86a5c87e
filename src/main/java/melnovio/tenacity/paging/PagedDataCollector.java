/*
 * Combines a coroutine scope with a send channel of T, so one object can both launch coroutines
 * and send values. collectPages has the compiled shape of a Kotlin suspend function that takes a
 * no-argument block.
 */
package melnovio.tenacity.paging;

import kotlinx.coroutines.channels.SendChannel;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function0;

public interface PagedDataCollector<T> extends CoroutineScope, SendChannel<T> {
    Object collectPages(Function0<Unit> block, Continuation<? super Unit> continuation);
}
