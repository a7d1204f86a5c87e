package az.tas.maple.content.live

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import az.tas.maple.getSelfId

import com.xiaoxinrui.pingtai.R

import core.activityStack
import core.isScreenCaptureAllowed
import core.lifecycleOwner

class LiveView(
    context: Context,
    attributes: AttributeSet? = null,
) : FrameLayout(context, attributes) {

    val textureView: TextureView by lazy { findViewById<TextureView>(R.id.textureView) }
    private val closedCameraEffect by lazy { findViewById<View>(R.id.closedCameraEffect) }

    /**
     * Stays null until setup() is called, and while null the camera-closed effect stays hidden.
     */
    private var setupFlag: Boolean? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.stream_view, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return

        // These flags go on the topmost activity in activityStack(). Nothing in this view clears
        // them.
        activityStack().lastOrNull()?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (!isScreenCaptureAllowed()) activityStack().lastOrNull()?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        LiveController.toastMessage.observe(lifecycleOwner()) {
            // The effect shows when a live view gets a message equal to the own id, or a non-live
            // view gets a different non-empty id. Any other case hides it.
            if (setupFlag == true && !it.isNullOrEmpty() && it == getSelfId()?.toString()) {
                closedCameraEffect.visibility = View.VISIBLE
            } else if (setupFlag == false && !it.isNullOrEmpty() && it != getSelfId()?.toString()) {
                closedCameraEffect.visibility = View.VISIBLE
            } else {
                closedCameraEffect.visibility = View.GONE
            }
        }
    }

    fun setup(isLive: Boolean) {
        this.setupFlag = isLive
    }

}
