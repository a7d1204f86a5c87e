/*
 * Shows a web page whose address comes from the launching intent, inside a WebView with JavaScript
 * on and mixed content blocked. The page's load progress feeds a LiveData, which the title bar
 * observes to show or hide its loading indicator and label. Pages whose scheme and authority equal
 * the API base URL's also get a script bridge that returns the account token.
 */
package melnovio.tenacity.tas.content

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import melnovio.tenacity.tas.getAccountToken
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.getApiBaseUrl
import core.getColor
import core.logDebug

class AtvH5 : SuperActivity() {

    override val darkNavBarColor: Int get() = backgroundColor
    /**
     * The darkNavBarColor getter reads this on each call, so the navigation bar uses the same
     * white.
     */
    private val backgroundColor = getColor("#FFFFFF")

    private val loadingState = MutableLiveData<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.atv_h5)

        // A missing extra becomes an empty string, which is still loaded and still goes through
        // the origin check.
        val url = intent.getStringExtra("url") ?: ""
        val webView = findViewById<WebView>(R.id.webView)
        webView.apply {
            settings.run {
                javaScriptEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                cacheMode = WebSettings.LOAD_DEFAULT
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
            }
            // Only the app's own pages, on the API server's origin, get the bridge that hands out the token.
            if (Uri.parse(url).run { "$scheme://$authority" } == Uri.parse(getApiBaseUrl()).run { "$scheme://$authority" }) {
                addJavascriptInterface(JsBridge(), "Android")
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    logDebug { "AtvH5 onProgressChanged $newProgress" }
                    // Any value below 100 counts as loading, and reaching 100 clears it.
                    loadingState.setValue(newProgress < 100)
                }
            }
            loadUrl(url)
        }
        logDebug { "AtvH5 loadUrl $url" }

        val topLayout = findViewById<TitleLayout>(R.id.topLayout)
        loadingState.observe(this) {
            topLayout.enterLoading.visibility = if (it) View.VISIBLE else View.GONE
            topLayout.loadingText.text = if (it) "数据载入中" else ""
        }
    }

    // Exposed to page scripts as the "Android" object.
    class JsBridge {
        @JavascriptInterface
        fun requireToken(): String {
            // A null token reaches the page as an empty string.
            return getAccountToken().orEmpty()
        }
    }
}
