/*
 * Inflates a layout holding a TextureView for rendering and a mask view, then shows or hides the
 * mask whenever StreamController emits an error message. On attach it keeps the screen on and,
 * outside debug builds, sets the secure flag on the first activity in the activity stack.
 */
package melnovio.tenacity.tas.content.stream

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import melnovio.tenacity.tas.getSelfId
import com.xiaoxinrui.pingtai.R
import core.getActivityStack
import core.getViewLifecycleOwner
import core.isDebug

/**
 * 流媒体画面视图，包含用于渲染的 TextureView 和关闭摄像头时显示的遮罩
 */
class StreamView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    
    /**
     * Null until setup runs, and while it is null neither branch of the observer matches, so the
     * mask stays hidden.
     */
    private var matchesCurrentUser: Boolean? = null

    val textureView: TextureView by lazy { findViewById<TextureView>(R.id.textureView) }
    private val closedCameraEffect: View by lazy { findViewById<View>(R.id.closedCameraEffect) }

    init {
        // The lazy view lookups depend on this inflation, which attaches the layout as a child of
        // this view.
        LayoutInflater.from(context).inflate(R.layout.unit_render_view, this, true)
    }

    /**
     * 在 View 添加到窗口后初始化监听
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        
        // 保持屏幕常亮
        getActivityStack().firstOrNull()?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        
        // 防截屏/录屏 (非 Debug 模式)
        if (!isDebug()) {
            getActivityStack().firstOrNull()?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // 根据该值与当前用户 id 是否一致来控制画面遮罩
        StreamController.getErrorMessage().observe(getViewLifecycleOwner(this)) {
            // Example with self id 7: message "7" shows the mask on the self view and hides it on
            // the other view, "9" does the reverse, and null or empty hides both.
            if (
                (matchesCurrentUser == true && it.isNullOrEmpty().not() && it == getSelfId()?.toString()) ||
                (matchesCurrentUser == false && it.isNullOrEmpty().not() && it != getSelfId()?.toString())
            ) closedCameraEffect.visibility = VISIBLE
            else closedCameraEffect.visibility = GONE
        }
    }

    fun setup(isSelfRender: Boolean) {
        this.matchesCurrentUser = isSelfRender
    }
}
