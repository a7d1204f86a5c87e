// Replacement for the BlurView library (not served here): a FrameLayout that shows its content over a translucent
// overlay colour; the background is not blurred.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout implements BlurViewFacade {
    private int overlayColor;
    private boolean enabled = true;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlurViewFacade setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        setWillNotDraw(false);
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (enabled && overlayColor != 0) canvas.drawColor(overlayColor);
        super.dispatchDraw(canvas);
    }

    @Override
    public BlurViewFacade setBlurEnabled(boolean enabled) {
        this.enabled = enabled;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
        return this;
    }

    @Override
    public BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable) {
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        return this;
    }

    @Override
    public BlurViewFacade setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
        return this;
    }
}
