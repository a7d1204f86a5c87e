// Replacement for the ZEGO FaceUnity beauty demo code (FaceUnity Nama not served here): the beauty control panel; this
// replacement shows no sliders, so the renderer keeps the stored values.
package im.zego.expressample.faceu.demo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import im.zego.expressample.faceu.demo.faceunity.OnFUControlListener;

public class BeautyControlView extends FrameLayout {
    private OnFUControlListener listener;

    public BeautyControlView(Context context) {
        super(context);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFUControlListener(OnFUControlListener listener) {
        this.listener = listener;
    }

    public void onResume() {
    }
}
