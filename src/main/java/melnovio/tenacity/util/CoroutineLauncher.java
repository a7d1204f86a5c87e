/*
 * Starts coroutines in GlobalScope. launchCoroutine checks its arguments and hands them to
 * BuildersKt.launch, while launchCoroutine$default first fills in an omitted context and start
 * from a bit mask.
 */
package melnovio.tenacity.util;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.GlobalScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineStart;

public final class CoroutineLauncher {
    public static final CoroutineLauncher INSTANCE = new CoroutineLauncher();

    /**
     * Bit 0 of mask replaces context with EmptyCoroutineContext, and bit 1 replaces start with
     * CoroutineStart.DEFAULT. For example, mask 3 resets both, while mask 2 keeps the given
     * context; marker is ignored.
     */
    public static Job launchCoroutine$default(CoroutineLauncher launcher, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }

        if ((mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }

        return launcher.launchCoroutine(context, start, block);
    }

    public final Job launchCoroutine(CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(block, "block");
        // The job comes from BuildersKt.launch, given getDispatcher() together with the caller's context.
        Job job = BuildersKt.launch(this.getDispatcher(), context, start, block);
        return job;
    }

    /**
     * GlobalScope ties jobs to no screen or component, so they run until they finish or the
     * returned Job is cancelled.
     */
    public final GlobalScope getDispatcher() {
        return GlobalScope.INSTANCE;
    }

}
