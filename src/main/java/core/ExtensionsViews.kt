@file:JvmName("ExtensionsKt")
@file:JvmMultifileClass

package core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.appcompat.app.AlertDialog
import android.content.pm.PackageManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewTreeLifecycleOwner

// ---- colours and resources ----

/**
 * Parses "#RRGGBB" / "#AARRGGBB"; text that is not a colour gives transparent.
 */
fun String.getColor(): Int = try {
    Color.parseColor(this)
} catch (e: RuntimeException) {
    Color.TRANSPARENT
}

@JvmName("parseColorOf")
fun getColor(color: String): Int = color.getColor()

fun getStringRes(resId: Int): String = getAppContext().getString(resId)

@JvmName("getStringResOf")
fun Int.getStringRes(): String = getStringRes(this)

fun loadDrawable(resId: Int): Drawable = checkNotNull(ContextCompat.getDrawable(getAppContext(), resId))

@JvmName("loadDrawableOf")
fun Int.loadDrawable(): Drawable = loadDrawable(this)

/**
 * A mutated copy of the drawable resource tinted with [color].
 */
fun Int.tintedDrawable(color: Int): Drawable = loadDrawable(this).mutate().let { drawable ->
    DrawableCompat.wrap(drawable).also {
        DrawableCompat.setTint(it, color)
        it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
    }
}

@JvmName("tintedDrawableOf")
fun tintedDrawable(resId: Int, color: Int): Drawable = resId.tintedDrawable(color)

// ---- sizes ----

fun dpToPx(dp: Int): Int = (dp * getAppContext().resources.displayMetrics.density + 0.5f).toInt()

@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dpToPx(this)

val Int.dpToPx: Int
    @JvmName("intDpToPxValue") get() = dpToPx(this)

fun getScreenWidth(): Int = getAppContext().resources.displayMetrics.widthPixels

fun getScreenHeight(): Int = getAppContext().resources.displayMetrics.heightPixels

/**
 * Top inset, known once an activity was created (initStatusBarHeight) or insets were applied.
 */
internal var statusBarHeight: Int? = null

/**
 * Bottom inset, known once insets were applied to a view (fitSystemWindows).
 */
internal var navigationBarHeight: Int? = null

@SuppressLint("InternalInsetResource", "DiscouragedApi")
private fun readStatusBarDimen(context: Context): Int? {
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else null
}

internal fun initStatusBarHeight(activity: Activity) {
    if (statusBarHeight == null) statusBarHeight = readStatusBarDimen(activity)
}

fun getStatusBarHeightOrZero(): Int = statusBarHeight ?: readStatusBarDimen(getAppContext()) ?: 0

fun getBottomInsetOrZero(): Int = navigationBarHeight ?: 0

@SuppressLint("DiscouragedApi")
fun hasNavigationBar(activity: Activity): Boolean {
    val id = activity.resources.getIdentifier("config_showNavigationBar", "bool", "android")
    val shown = id > 0 && activity.resources.getBoolean(id)
    return shown || !ViewConfiguration.get(activity).hasPermanentMenuKey()
}

/**
 * Records the window insets this view receives and tells observers of getObjectEvents.
 */
fun View.fitSystemWindows() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        statusBarHeight = bars.top
        navigationBarHeight = bars.bottom
        logDebug(SystemWindowInsetsLogMessage)
        getObjectEvents().value = Any()
        insets
    }
    ViewCompat.requestApplyInsets(this)
}

/**
 * Lays the content under a transparent status bar; light bars get dark icons.
 */
@Suppress("DEPRECATION")
internal fun setTransparentStatusBar(
    activity: Activity,
    lightStatusBar: Boolean,
    lightNavigationBar: Boolean,
    layoutFullscreen: Boolean,
    fitsSystemWindows: Boolean,
) {
    val window = activity.window
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    if (layoutFullscreen) flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    if (lightStatusBar) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    if (lightNavigationBar) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    window.decorView.systemUiVisibility = flags
    window.statusBarColor = Color.TRANSPARENT
    activity.findViewById<View>(android.R.id.content)?.fitsSystemWindows = fitsSystemWindows
}

// ---- clicks ----

private const val SINGLE_CLICK_INTERVAL = 500L

/**
 * A tap within [SINGLE_CLICK_INTERVAL] ms of the last accepted tap on the same view is dropped.
 */
fun View.setOnSingleClickListener(onClick: View.OnClickListener) {
    var last: Long? = null
    setOnClickListener { v ->
        val now = SystemClock.elapsedRealtime()
        if (last.let { it == null || now - it >= SINGLE_CLICK_INTERVAL }) {
            last = now
            onClick.onClick(v)
        }
    }
}

@JvmName("setOnSingleClickListenerOf")
fun setOnSingleClickListener(view: View?, onClick: View.OnClickListener) {
    view?.setOnSingleClickListener(onClick)
}

// ---- tips ----

/**
 * A short Toast on the main thread.
 */
fun showTip(text: String?) {
    if (text.isNullOrEmpty()) return
    io { Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT).show() }
}

@JvmName("showTipOf")
fun String?.showTip() = showTip(this)

// ---- keyboard ----

fun hideKeyboard(activity: Activity) {
    val view = activity.currentFocus ?: activity.window.decorView
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("hideKeyboardOf")
fun Activity.hideKeyboard() = hideKeyboard(this)

fun hideDialogKeyboard(dialog: DialogFragment) {
    val window = dialog.dialog?.window ?: return
    val view = window.currentFocus ?: window.decorView
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("hideDialogKeyboardOf")
fun DialogFragment.hideDialogKeyboard() = hideDialogKeyboard(this)

fun showSoftInput(view: View?) {
    view ?: return
    view.requestFocus()
    view.post {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * Also asks the dialog window to show the keyboard, which a dialog does not do by itself.
 */
fun DialogFragment.showSoftInputInDialog(view: View?) {
    dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    showSoftInput(view)
}

// ---- lifecycle of views ----

private tailrec fun Context.findLifecycleOwner(): LifecycleOwner? = when (this) {
    is LifecycleOwner -> this
    is ContextWrapper -> baseContext.findLifecycleOwner()
    else -> null
}

/**
 * The view lifecycle of the fragment that holds the view, else the owner of its view tree or its
 * activity. The view keeps a tree owner it found, so it still has one once it is taken out of the tree.
 */
fun View.getViewLifecycleOwner(): LifecycleOwner {
    val fragment = try {
        FragmentManager.findFragment<Fragment>(this)
    } catch (e: IllegalStateException) {
        null
    }
    fragment?.view?.let { return fragment.viewLifecycleOwner }
    return ViewTreeLifecycleOwner.get(this)?.also { ViewTreeLifecycleOwner.set(this, it) }
        ?: context.findLifecycleOwner()
        ?: throw IllegalStateException("View $this has no LifecycleOwner")
}

@JvmName("getViewLifecycleOwnerOf")
fun getViewLifecycleOwner(view: View): LifecycleOwner = view.getViewLifecycleOwner()

fun <T> LiveData<T>.observeWithViewLifecycle(view: View, observer: (T) -> Unit) {
    observe(view.getViewLifecycleOwner()) { observer(it) }
}

@JvmName("observeWithViewLifecycleOf")
fun <T> observeWithViewLifecycle(liveData: LiveData<T>, view: View, observer: (T) -> Unit) =
    liveData.observeWithViewLifecycle(view, observer)

// ---- permissions ----

/**
 * Invisible fragment that asks for permissions and runs the callback once all are granted.
 */
class PermissionRequestFragment : Fragment() {
    private var permissions: Array<String> = emptyArray()
    private var onGranted: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        if (onGranted == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        @Suppress("DEPRECATION")
        requestPermissions(permissions, 1)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val callback = onGranted
        onGranted = null
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) callback?.invoke()
    }

    companion object {
        fun request(activity: FragmentActivity, permissions: List<String>, onGranted: () -> Unit) {
            val fragment = PermissionRequestFragment()
            fragment.permissions = permissions.toTypedArray()
            fragment.onGranted = onGranted
            activity.supportFragmentManager.beginTransaction().add(fragment, "PermissionRequestFragment").commitAllowingStateLoss()
        }
    }
}

private fun Context.hasPermissions(permissions: List<String>): Boolean =
    permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

private tailrec fun Context.findFragmentActivity(): FragmentActivity? = when (this) {
    is FragmentActivity -> this
    is ContextWrapper -> baseContext.findFragmentActivity()
    else -> null
}

/**
 * Runs [onGranted] at once when everything is granted, else asks the system for the missing ones.
 */
fun Context.requestPermission(permissions: List<String>, onGranted: () -> Unit) {
    if (hasPermissions(permissions)) {
        onGranted()
        return
    }
    val activity = findFragmentActivity() ?: return
    PermissionRequestFragment.request(activity, permissions, onGranted)
}

/**
 * Explains why a permission is needed before the system asks; [onConfirm] runs when the user
 * agrees.
 */
fun showBrandPermissionDialog(context: Context, description: String, onConfirm: () -> Unit) {
    AlertDialog.Builder(context)
        .setTitle("权限申请")
        .setMessage(description)
        .setPositiveButton("去授权") { _, _ -> onConfirm() }
        .setNegativeButton("取消", null)
        .show()
}

/**
 * Like requestPermission, but shows [reason] first (when given) if something is missing.
 */
fun Context.requirePermissions(permissions: List<String>, reason: String = "", onGranted: () -> Unit) {
    if (hasPermissions(permissions) || reason.isEmpty()) {
        requestPermission(permissions, onGranted)
        return
    }
    showBrandPermissionDialog(this, reason) { requestPermission(permissions, onGranted) }
}

fun requirePermissions(activity: Activity, permissions: List<String>, reason: String, onGranted: () -> Unit) =
    activity.requirePermissions(permissions, reason, onGranted)

fun androidx.recyclerview.widget.RecyclerView.scrollToTop() = scrollToPosition(0)

/** Follows new items at position 0 only while the list already shows its first item. */
fun androidx.recyclerview.widget.RecyclerView.keepStickyToTop() {
    val manager = layoutManager as? androidx.recyclerview.widget.LinearLayoutManager ?: return
    if (manager.findFirstVisibleItemPosition() <= 0) scrollToPosition(0)
}
