/*
 * Shows a full-screen camera preview page with a close button. When LiveController has no current
 * status, it asks for camera permission, starts the RtcSDK preview on the TextureView and shows a
 * beauty button that opens a dialog chosen by the device mode. Stopping the preview always goes
 * through releaseCamera, whose flag makes RtcSDK.stopPreview run at most once, whichever of
 * finish, onPause while finishing, or onDestroy comes first.
 */
package az.tas.maple.content

import android.Manifest
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import az.tas.maple.content.live.LiveController
import az.tas.maple.util.DeviceSettings
import com.xiaoxinrui.pingtai.R
import core.RtcSDK
import core.SuperActivity
import core.colorInt
import core.onClick
import core.statusBarHeight
import core.withPermissions

class BeautyActivity : SuperActivity() {
    override val statusTextColor: Int = "#01FFFFFF".colorInt
    override val backgroundColor: Int = "#01FFFFFF".colorInt
    private val dimColor: Int = "#011B1C1E".colorInt
    private val overlayColor: Int = "#01151515".colorInt
    override val immersive: Boolean = true

    /**
     * Teardown can reach releaseCamera up to three times, so this flag stops RtcSDK.stopPreview
     * from being called again after the first call.
     */
    private var released = false
    private fun releaseCamera() {
        if (!released) {
            released = true
            RtcSDK.stopPreview()
        }
    }

    override fun finish() {
        super.finish()
        releaseCamera()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "美颜设置页面"
        setContentView(R.layout.beauty_activity)
        findViewById<ImageView>(R.id.sysStatusBar).setPadding(0, statusBarHeight(), 0, 0)
        val close = findViewById<View>(R.id.close)
        close.onClick { finish() }
        // With a live status set, setup stops here: no preview is started and the beauty text and
        // button keep their layout visibility.
        if (LiveController.currentStatus != null) return
        val textureView = findViewById<TextureView>(R.id.textureView)

        withPermissions(
            listOf(Manifest.permission.CAMERA), "美颜功能需要您授权【相机】权限才能正常使用。"
        ) {
            RtcSDK.startPreview(textureView)
        }

        findViewById<View>(R.id.beautyText).visibility = View.VISIBLE
        val beautyImage = findViewById<ImageView>(R.id.beautyImage)
        beautyImage.visibility = View.VISIBLE

        beautyImage.onClick {
            // Mode 2 opens BeautyDialog and mode 1 opens CallTypeDialog; for any other mode value
            // the tap does nothing.
            if (DeviceSettings.mode() == 2) {
                BeautyDialog.Builder(this@BeautyActivity).show()
            } else if (DeviceSettings.mode() == 1) {
                CallTypeDialog.Builder(this@BeautyActivity).show()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseCamera()
    }

    override fun onPause() {
        super.onPause()
        // Releasing here, rather than waiting for onDestroy, stops the preview as soon as a
        // finishing activity leaves the foreground.
        if (isFinishing) {
            releaseCamera()
        }
    }
}
