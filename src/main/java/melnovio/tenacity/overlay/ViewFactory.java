/*
 * Creates a V view from a Context and exposes its alpha, scale, duration, gravity and pixel y
 * offset.
 */
package melnovio.tenacity.overlay;

import android.content.Context;
import android.view.View;

public interface ViewFactory<V extends View> {
    V createView(Context context);

    float getAlpha();

    float getScale();

    int getDuration();

    int getLayoutGravity();

    int getYOffsetPx();

}
