/*
 * Toast-like display contract: set the text, duration, gravity with offsets, margins or a custom
 * view, then show or cancel.
 */
package melnovio.tenacity.overlay;

import android.view.View;

public interface ToastDisplay {

    void setText(CharSequence text);

    void setDuration(int duration);

    void setGravity(int gravity, int xOffset, int yOffset);

    void setMargin(float horizontalMargin, float verticalMargin);

    void setView(View view);

    void show();

    void cancel();

}
