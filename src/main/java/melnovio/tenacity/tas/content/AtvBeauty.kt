/*
 * Runs a camera beauty preview screen. onCreate builds the layout and wires the close button to
 * finish. Only when StreamController reports no stream status does it request camera permission,
 * start a preview on the texture view and show the beauty controls that open BeautyDialog. finish,
 * onPause while finishing, and onDestroy all call release, and the closed flag lets stopPreview2
 * run once.
 */
package melnovio.tenacity.tas.content

import android.Manifest
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import melnovio.tenacity.tas.content.stream.StreamController
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.StreamSDK
import core.getColor
import core.getStatusBarHeightOrZero
import core.requirePermissions
import core.setOnSingleClickListener

class AtvBeauty : SuperActivity() {

    override val darkStatusBarColor: Int = "#011B1C1E".getColor()
    override val darkNavBarColor: Int = "#01151515".getColor()

    override val lightStatusBarColor: Int = "#01FFFFFF".getColor()
    override val lightNavBarColor: Int = "#01FFFFFF".getColor()
    override val isFitsSystemWindows: Boolean = true

    /**
     * Set on the first release and never reset, so later release calls return at once.
     */
    private var closed: Boolean = false

    // Stops the preview only once, whichever of finish, pause or destroy comes first
    private fun release() {
        if (closed) {
            return
        }
        closed = true
        StreamSDK.stopPreview2()
    }

    override fun finish() {
        super.finish()
        release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "美颜设置页面"

        setContentView(R.layout.atv_beauty)
        findViewById<ImageView>(R.id.sysStatusBar).setPadding(0, getStatusBarHeightOrZero(), 0, 0)

        findViewById<View>(R.id.close).setOnSingleClickListener {
            finish()
        }
        // A non-null stream status returns here: no permission request, no preview, and the beauty
        // text and image keep their layout visibility. The close button is wired above, so it
        // works in both cases.
        if (StreamController.getStreamStatus() != null) {
            return
        }
        val textureView = findViewById<TextureView>(R.id.textureView)
        // The preview starts only inside onGranted, but the beauty controls below are shown
        // whether or not that callback runs.
        requirePermissions(
            this,
            listOf(Manifest.permission.CAMERA),
            reason = "美颜功能需要您授权【相机】权限才能正常使用。",
            onGranted = {
                StreamSDK.startPreview(textureView)
            }
        )
        findViewById<View>(R.id.beautyText).visibility = View.VISIBLE
        val beautyImage = findViewById<ImageView>(R.id.beautyImage)
        beautyImage.visibility = View.VISIBLE
        beautyImage.setOnSingleClickListener {
            BeautyDialog.Builder(this).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    override fun onPause() {
        super.onPause()
        // Releasing here when finishing stops the preview at pause, before onDestroy arrives.
        if (isFinishing) {
            release()
        }
    }
}
