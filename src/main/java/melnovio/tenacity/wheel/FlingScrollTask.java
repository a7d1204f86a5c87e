/*
 * Runs a fling on a LoopView, one timer tick at a time. Each tick moves totalScrollY by an offset
 * derived from the velocity, cuts the speed by 20 and posts message 1000 to the view's handler.
 * When the speed drops to 20 or less, it cancels the timer and posts 2000. With looping off,
 * reaching either end clamps the scroll and starts a short bounce.
 */
package melnovio.tenacity.wheel;

import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;
import melnovio.tenacity.tas.content.widgets.LoopView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class FlingScrollTask
        extends TimerTask {
    public final float initialVelocity;
    public final LoopView loopView;
    public final Timer timer;
    /**
     * Integer.MAX_VALUE means the velocity is not yet set, and the first run replaces it with the
     * clamped initial velocity.
     */
    public float velocity;

    public FlingScrollTask(final LoopView loopView, final float initialVelocity, final Timer timer) {
        Intrinsics.checkNotNullParameter(loopView, "loopView");
        Intrinsics.checkNotNullParameter(timer, "timer");
        this.loopView = loopView;
        this.initialVelocity = initialVelocity;
        this.timer = timer;
        this.velocity = Integer.MAX_VALUE;
    }

    @Override
    public void run() {
        if (this.velocity == Integer.MAX_VALUE) {
            final float velocity = this.initialVelocity;
            // Values beyond ±2000 are clamped, for example 3500 becomes 2000 and -2600 becomes
            // -2000.
            if (Math.abs(velocity) > 2000) {
                if (this.initialVelocity > 0.0f) {
                    this.velocity = 2000;
                }
                else {
                    this.velocity = -2000;
                }
            }
            else {
                this.velocity = velocity;
            }
        }
        // Starting at 100, the runs use 100, 80, 60 and 40, and the next value, 20, stops the
        // fling.
        if (Math.abs(this.velocity) >= 0 && Math.abs(this.velocity) <= 20) {
            this.timer.cancel();
            final Handler theTandler = this.loopView.getTheTandler();
            if (theTandler != null) {
                theTandler.sendEmptyMessage(2000);
            }
            return;
        }
        // The offset per tick is velocity × 10 / 1000, truncated. A velocity of 2000 moves 20,
        // while 80 moves 0, so slow ticks still post redraws without moving.
        final int n = (int)(this.velocity * 10.0f / 1000.0f);
        final LoopView loopView = this.loopView;
        loopView.setTotalScrollY(loopView.getTotalScrollY() - n);
        if (!this.loopView.isLoopEnabled()) {
            // The lower bound is -getPositon() × getL() × getH(). Reaching it pins the scroll
            // there and sets the velocity to 40, which the decay below reduces to 20, so the next
            // run stops.
            if (this.loopView.getTotalScrollY() <= (int)(-this.loopView.getPositon() * (this.loopView.getL() * this.loopView.getH()))) {
                this.velocity = 40;
                this.loopView.setTotalScrollY((int)(-this.loopView.getPositon() * (this.loopView.getL() * this.loopView.getH())));
            }
            else {
                final int totalScrollY = this.loopView.getTotalScrollY();
                final List<String> arrayList = this.loopView.getArrayList();
                Intrinsics.checkNotNull(arrayList);
                // The upper bound uses arrayList.size() - 1 - getPositon() in place of
                // -getPositon(), with a mirrored bounce of -40.
                if (totalScrollY >= (int)((arrayList.size() - 1 - this.loopView.getPositon()) * (this.loopView.getL() * this.loopView.getH()))) {
                    final List<String> arrayList2 = this.loopView.getArrayList();
                    Intrinsics.checkNotNull(arrayList2);
                    this.loopView.setTotalScrollY((int)((arrayList2.size() - 1 - this.loopView.getPositon()) * (this.loopView.getL() * this.loopView.getH())));
                    this.velocity = -40;
                }
            }
        }
        final float velocity2 = this.velocity;
        if (velocity2 < 0.0f) {
            this.velocity = 20.0f + velocity2;
        }
        else {
            this.velocity = velocity2 - 20.0f;
        }
        final Handler theTandler2 = this.loopView.getTheTandler();
        // Unlike the stop branch, this path needs a non-null handler, and checkNotNull throws when
        // there is none.
        Intrinsics.checkNotNull(theTandler2);
        theTandler2.sendEmptyMessage(1000);
    }
}
