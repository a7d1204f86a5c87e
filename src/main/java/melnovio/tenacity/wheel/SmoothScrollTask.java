/*
 * Eases a LoopView's totalScrollY across an offset derived from distance. Each timer run moves
 * about a tenth of what is left and posts message 1000. When nothing remains, it cancels the timer
 * and posts message 3000.
 */
package melnovio.tenacity.wheel;

import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;
import melnovio.tenacity.tas.content.widgets.LoopView;

import java.util.Timer;
import java.util.TimerTask;

public final class SmoothScrollTask
        extends TimerTask {
    public final int distance;
    public final LoopView loopView;
    public final Timer timer;
    /**
     * Integer.MAX_VALUE means the remainder has not been computed yet, and the first run fills it
     * in.
     */
    public int remaining;
    public int step;

    public SmoothScrollTask(final LoopView loopView, final int distance, final Timer timer) {
        Intrinsics.checkNotNullParameter(loopView, "loopView");
        Intrinsics.checkNotNullParameter(timer, "timer");
        this.loopView = loopView;
        this.distance = distance;
        this.timer = timer;
        this.remaining = Integer.MAX_VALUE;
    }

    @Override
    public void run() {
        if (this.remaining == Integer.MAX_VALUE) {
            final int distance = this.distance;
            if (distance < 0) {
                // The threshold is half of getL() × getH(). With that product at 100, a distance
                // of 30 gives -30, 70 gives 30, -30 gives 30 and -70 gives -30.
                if (-distance > this.loopView.getL() * this.loopView.getH() / 2.0F) {
                    this.remaining = (int)(-this.loopView.getL() * this.loopView.getH() - this.distance);
                }
                else {
                    this.remaining = -this.distance;
                }
            }
            else if (distance > this.loopView.getL() * this.loopView.getH() / 2.0F) {
                this.remaining = (int)(this.loopView.getL() * this.loopView.getH() - this.distance);
            }
            else {
                this.remaining = -this.distance;
            }
        }
        // Truncation shrinks the steps toward 0, so at least ±1 is used. A remainder of 30 moves
        // 3, 2, 2 and so on, until steps of 1 finish it.
        final int step = (int)(this.remaining * 0.1f);
        this.step = step;
        if (step == 0) {
            if (this.remaining < 0) {
                this.step = -1;
            }
            else {
                this.step = 1;
            }
        }
        // No step is larger than what remains, so remaining reaches exactly 0 instead of
        // overshooting.
        if (Math.abs(this.remaining) <= 0) {
            this.timer.cancel();
            final Handler theTandler = this.loopView.getTheTandler();
            Intrinsics.checkNotNull(theTandler);
            theTandler.sendEmptyMessage(3000);
            return;
        }
        final LoopView loopView = this.loopView;
        loopView.setTotalScrollY(loopView.getTotalScrollY() + this.step);
        final Handler theTandler2 = this.loopView.getTheTandler();
        Intrinsics.checkNotNull(theTandler2);
        theTandler2.sendEmptyMessage(1000);
        this.remaining -= this.step;
    }
}
