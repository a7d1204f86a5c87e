package az.tas.maple.content.live

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import core.appContext

private val layouts = mutableSetOf<FrameLayout>()
/**
 * One shared params instance, reused for every overlay that is added.
 */
private val layoutParams by lazy {
    FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    ).apply {
        gravity = Gravity.TOP
    }
}

fun registerWindowCallbacks(app: Application) = app.registerActivityLifecycleCallbacks(object :
    Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        // Overlays from any earlier activity are removed first, so at most one decor view holds
        // one.
        removeLayouts()
        // LiveActivity never gets the overlay.
        if (activity is LiveActivity) return
        if (LiveController.currentStatus != null) {
            // Only callStatus 0 suppresses the overlay. A status with a null callStatus still adds
            // one.
            val current = LiveController.currentStatus?.callStatus != 0
            if (current) {
                val layout = createLayout()
                val group = activity.window.decorView as? ViewGroup
                group?.addView(layout, layoutParams)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Detached on pause, so the overlay is never left in an activity that is going away.
        removeLayouts()
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
})

private fun createLayout(): FrameLayout = FrameLayout(appContext()).apply {
    addView(RenderFloatLayoutOutSide(appContext()))
    // Tracked so removeLayouts() can detach it from whichever decor view it was added to.
    layouts += this
}

private fun removeLayouts() {
    layouts.forEach {
        val parent = it.parent
        if (parent is ViewGroup) parent.removeView(it)
    }
    layouts.clear()
}
