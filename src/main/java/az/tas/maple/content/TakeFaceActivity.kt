/*
 * After the camera and microphone permissions are granted, a live RtcSDK preview is drawn into the
 * TextureView and a ten-second on-screen countdown runs. One second after the countdown, the frame
 * currently shown is grabbed, stored in FaceCaptureHolder, announced through its captured event,
 * and the screen closes. release stops the preview, and the released flag makes it run at most
 * once.
 */
package az.tas.maple.content

import android.Manifest
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import az.tas.maple.u0.FaceCaptureHolder
import com.xiaoxinrui.pingtai.R
import core.RtcSDK
import core.SuperActivity
import core.onClick
import core.statusBarHeight
import core.withPermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TakeFaceActivity : SuperActivity() {
    private var released = false

    fun release() {
        if (released) return
        released = true
        RtcSDK.instance.stopPreview()
    }

    /**
     * Both this and onPause during finishing can reach release, so the flag in release keeps
     * stopPreview from being called twice.
     */
    override fun finish() {
        super.finish()
        release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "人脸绑定页面"
        setContentView(R.layout.take_face_activity)
        findViewById<ImageView>(R.id.sysStatusBar).setPadding(0, statusBarHeight(), 0, 0)
        findViewById<View>(R.id.close).onClick {
            finish()
        }
        val textureView = findViewById<TextureView>(R.id.textureView)
        val content = findViewById<TextView>(R.id.content)
        this@TakeFaceActivity.withPermissions(
            listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            ), "真人认证功能需要进行人脸采集，需要您授权【相机】【麦克风】权限才能正常使用。"
        ) {
            RtcSDK.instance.startPreview(textureView, false)
            // The job belongs to lifecycleScope, so leaving the screen before the capture cancels
            // the countdown and nothing is saved.
            lifecycleScope.launch(Dispatchers.Main) {
                // Trace: t goes 10, 9, … 1 with one second per step, so values 10 to 4 show the
                // full instructions and 3, 2, 1 show only the short line.
                var t = 10
                while (t > 0) {
                    if (t > 3) {
                        content.text = "你正处于人脸采集流程。" +
                            "\n请务必保证账号头像与你为同一人。" +
                            "\n请露出完整正脸和上半身。" +
                            "\n采集数据仅用于真人认证审核。" +
                            "\n采集程序将在" + t + "秒后执行。"
                    } else {
                        content.text = "采集程序将在" + t + "秒后执行。"
                    }
                    t--
                    delay(1000)
                }
                // The text is cleared and one more second passes before the frame is taken.
                content.text = ""
                delay(1000)
                // If the texture has no bitmap yet, nothing is saved, no event is posted and the
                // activity stays open.
                textureView.bitmap?.let {
                    FaceCaptureHolder.saveBitmap(it)
                    FaceCaptureHolder.capturedEvent().post(Any())
                    finish()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            release()
        }
    }
}
