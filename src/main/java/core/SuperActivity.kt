/*
 * A base activity that registers itself on creation, unregisters on destruction and logs both. In
 * onCreate it picks a dark-mode flag and uses it to set the transparent status bar and the colours
 * of the status bar, navigation bar, its divider and the window background. ImmersionBar is
 * applied last. Subclasses can override the colours, the fitsSystemWindows setting and the flag.
 */
package core

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import melnovio.tenacity.util.ThemeManager
import com.gyf.immersionbar.ImmersionBar

// 父Activity，统一设置状态栏、导航栏与窗口背景
open class SuperActivity : AppCompatActivity() {
    
    /**
     * When non-null, this replaces ThemeManager.isThemeSwitchable() as the dark-mode flag for this
     * activity.
     */
    open var darkModeOverride: Boolean? = null
    /**
     * Passed to setTransparentStatusBar as its last argument.
     */
    open val isFitsSystemWindows: Boolean = false
    // #FFFFFF
    open val lightBackgroundColor = getColor("#FFFFFF")
    // #FFFFFF
    open val lightStatusBarColor = getColor("#FFFFFF")
    // #FFFFFF
    open val lightNavBarColor = getColor("#FFFFFF")
    // #151515
    open val darkBackgroundColor = getColor("#151515")
    // #151515
    open val darkStatusBarColor = getColor("#151515")
    // #151515
    open val darkNavBarColor = getColor("#151515")
    
    /**
     * The keyboard is hidden after the activity finishes.
     */
    override fun finish() {
        super.finish()
        hideKeyboard(this)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with removeActivity in onDestroy.
        addActivity(this)
        logDebug { "$this onCreate" }
        initStatusBarHeight(this)
        
        with(window) {
            // Comes from ThemeManager.isThemeSwitchable() unless darkModeOverride holds a value;
            // the override is read only here, so it must be set before super.onCreate runs.
            var isDarkMode = ThemeManager.isThemeSwitchable()
            if (darkModeOverride != null) {
                isDarkMode = darkModeOverride!!
            }
            
            // 沉浸式透明状态栏，fitsSystemWindows由子类决定
            setTransparentStatusBar(this@SuperActivity, isDarkMode, isDarkMode, true, isFitsSystemWindows)
            // 状态栏颜色需要与背景一致
            statusBarColor = if (isDarkMode) {
                lightStatusBarColor
            } else {
                darkStatusBarColor
            }

            // 导航栏颜色需要与背景一致
            navigationBarColor = if (isDarkMode) {
                lightNavBarColor
            } else {
                darkNavBarColor
            }
            
            // navigationBarDividerColor exists only from API 28, so older versions skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 导航栏分割线颜色需要与背景一致
                navigationBarDividerColor = if (isDarkMode) {
                    lightNavBarColor
                } else {
                    darkNavBarColor
                }
            }
            // 设置窗口默认背景，颜色与主题一致
            setBackgroundDrawable(
                ColorDrawable(
                    if (isDarkMode) {
                        lightBackgroundColor
                    } else {
                        darkBackgroundColor
                    }
                )
            )

            // Runs after the window settings and always applies dark status-bar text and dark
            // navigation icons, whatever the flag.
            ImmersionBar.with(this@SuperActivity)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init()
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        logDebug { "$this onDestroy" }
        removeActivity(this)
    }
    
}
