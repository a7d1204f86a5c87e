/*
 * Puts a full-screen floating stream layout over each resumed activity while a call is active, and
 * takes it off again on pause or resume. Overlays are tracked in a shared set so that each removal
 * pass detaches every one of them. installActivityCallbacks must be given the Application for any
 * of this to happen.
 */
package melnovio.tenacity.tas.content.stream

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import core.getAppContext

/**
 * 已添加到 Activity 窗口中的悬浮画面容器
 */
private val attachedOverlays = mutableSetOf<FrameLayout>()

fun installActivityCallbacks(app: Application) {
    app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit

        // Clearing on pause as well as on resume means an overlay never stays on an activity that
        // has left the foreground.
        override fun onActivityPaused(activity: Activity) = removeOverlays()

        override fun onActivityResumed(activity: Activity) {
            removeOverlays()
            // The stream pages themselves never get the overlay.
            if (activity is AtvStream || activity is AtvLive) return
            // 有流状态且通话状态不为 0 时，在当前页面上叠加悬浮画面
            if (StreamController.getStreamStatus() == null) return
            // A non-null stream status with a callStatus of 0 also counts as no active call, so no
            // overlay is added.
            if (StreamController.getStreamStatus()?.callStatus == 0) return
            val overlay = createOverlay()
            // If the decor view is not a ViewGroup the overlay is still kept in the set, and the
            // next removal pass finds no parent and just drops it.
            val context = activity.window.decorView as? ViewGroup
            context?.addView(overlay, layoutParams)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit
    })
}

/**
 * A single LayoutParams instance is shared by every overlay that is added.
 */
private val layoutParams by lazy {
    FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
        gravity = Gravity.TOP
    }
}

private fun createOverlay() = FrameLayout(getAppContext()).apply {
    addView(RenderFloatLayoutOutSide(getAppContext()))
}.also {
    attachedOverlays.add(it)
}

/**
 * The set is cleared after detaching, so each overlay is removed at most once.
 */
private fun removeOverlays() {
    attachedOverlays.forEach {
        (it.parent as? ViewGroup)?.removeView(it)
    }
    attachedOverlays.clear()
}
