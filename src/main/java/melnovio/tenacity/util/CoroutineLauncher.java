package melnovio.tenacity.util;

import melnovio.tenacity.ec.n3;
import melnovio.tenacity.fc.LJ;
import melnovio.tenacity.pc.a0;
import melnovio.tenacity.pc.et;
import melnovio.tenacity.pc.lg;
import melnovio.tenacity.pc.s;
import melnovio.tenacity.qb.Cg;
import melnovio.tenacity.ub.mM;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineStart;

public final class CoroutineLauncher {
    public static final CoroutineLauncher INSTANCE = new CoroutineLauncher();

    /**
     * Mask bit 1 replaces context with EmptyCoroutineContext, bit 2 replaces start with DEFAULT;
     * mask 3 replaces both.
     */
    public static a0 launchCoroutine$default(CoroutineLauncher launcher, CoroutineContext context, CoroutineStart start, n3 block, int mask, Object marker) {
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }

        if ((mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }

        return launcher.launchCoroutine(context, start, block);
    }

    public final a0 launchCoroutine(CoroutineContext context, CoroutineStart start, n3<? super lg, ? super mM<? super Cg>, ? extends Object> block) {
        LJ.B9(context, "context");
        LJ.B9(start, "start");
        LJ.B9(block, "block");
        // The job comes from et.q9, given getDispatcher() together with the caller's context.
        a0 job = et.q9(this.getDispatcher(), context, start, block);
        return job;
    }

    public final s getDispatcher() {
        return s.q9;
    }

}
