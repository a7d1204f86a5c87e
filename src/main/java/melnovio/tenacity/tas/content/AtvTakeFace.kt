/*
 * Captures one face photo from the camera preview: after camera and audio permissions are
 * requested, StreamSDK draws the preview into a TextureView while a ten-second on-screen countdown
 * runs. When it ends, the current frame is stored in BitmapHolder and announced through
 * bitmapSubject, then the screen closes. Stopping the preview happens in onDestroy, so it also
 * runs when the user leaves early with the close button.
 */
package melnovio.tenacity.tas.content

import android.Manifest
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import melnovio.tenacity.app.BitmapHolder
import com.xiaoxinrui.pingtai.R
import core.StreamSDK
import core.SuperActivity
import core.getStatusBarHeightOrZero
import core.requestPermission
import core.setOnSingleClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AtvTakeFace: SuperActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.atv_take_face)

        // Top padding equal to the status bar height keeps this view's content below the system
        // bar.
        findViewById<ImageView>(R.id.sysStatusBar).setPadding(0, getStatusBarHeightOrZero(), 0, 0)
        findViewById<View>(R.id.close).setOnSingleClickListener {
            finish()
        }

        val textureView = findViewById<TextureView>(R.id.textureView)
        val content = findViewById<TextView>(R.id.content)
        requestPermission(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
            StreamSDK.startPreview(textureView)
            lifecycleScope.launch(Dispatchers.Main) {
                // For i from 10 to 4 the full notice with the seconds left is shown; for 3 to 1
                // only the short countdown line, about ten seconds in total.
                for (i in 10 downTo 1) {
                    if (i > 3) {
                        content.text = "你正处于人脸采集流程。\n请务必保证账号头像与你为同一人。\n请露出完整正脸和上半身。\n采集数据仅用于人脸绑定审查。\n采集程序将在${i}秒后执行。"
                    } else {
                        content.text = "采集程序将在${i}秒后执行。"
                    }
                    delay(1000)
                }

                content.text = ""

                // One more second passes after the text is cleared before the frame is read.
                delay(1000)

                // Publish the captured preview frame; stay open if no frame is available
                textureView.bitmap?.apply {
                    BitmapHolder.cachedBitmap = this
                    // A new Any() is set each time, so observers get a fresh value on every
                    // capture.
                    BitmapHolder.bitmapSubject.value = Any()
                } ?: run {
                    return@launch
                }

                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        StreamSDK.stopPreview2()
    }
}
