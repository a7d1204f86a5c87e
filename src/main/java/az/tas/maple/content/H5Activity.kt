package az.tas.maple.content

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import az.tas.maple.getAccountToken
import az.tas.maple.getSelfId
import az.tas.maple.z.hx
import com.xiaoxinrui.pingtai.R
import core.SuperActivity
import core.baseUrl
import core.channel
import core.deviceType
import core.logDebug
import core.parseColor
import core.versionCode

class H5Activity : SuperActivity() {

    val colorWhite = "#FFFFFF".parseColor()

    private val loadingState = hx<Boolean>()

    class TokenJsInterface {
        @JavascriptInterface
        fun requireToken(): String = getAccountToken().orEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "内嵌浏览器页面"
        setContentView(R.layout.h5_activity)
        val getUrl = intent.getStringExtra("url").orEmpty()
        val webView: WebView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webView.settings.cacheMode=WebSettings.LOAD_DEFAULT
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                logDebug { "AtvH5 onProgressChanged $newProgress" }
                loadingState.jK(newProgress < 100)
            }
        }
        val tempUrl = getUrl.appendUserParams()
        // 注入JsInterface, only into the app's own pages, as it hands out the account token
        if (isOwnPage(tempUrl)) webView.addJavascriptInterface(TokenJsInterface(), "Android")
        webView.loadUrl(tempUrl)
        logDebug { "AtvH5 loadUrl $tempUrl" }
        val titleLayout: TitleLayout = findViewById(R.id.topLayout)
        loadingState.observe(this) {
            titleLayout.getEnterLoading().visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    fun String.appendUserParams(): String {
        var getUrl = this
        if (!startsWith("http://") && !startsWith("https://")) getUrl = "https://$getUrl"
        // The token and member id go only to the app's own pages, and never over plain http.
        val sendAccount = getUrl.startsWith("https://") && isOwnPage(getUrl)
        getUrl += if (getUrl.contains("?")) "&" else "?"
        getUrl += if (sendAccount) "userToken=${getAccountToken()}&" else ""
        getUrl += "language=zh_CN"
        getUrl += if (sendAccount) "&memberId=${getSelfId()}" else ""
        getUrl += "&deviceType=${deviceType()}"
        getUrl += "&version=${versionCode()}"
        getUrl += "&channel=${channel()}"
        return getUrl
    }
}

/**
 * True for a page of the app's own server, whose H5 pages share the origin (scheme, host and port)
 * of baseUrl().
 */
private fun isOwnPage(url: String?): Boolean {
    val page = Uri.parse(url.orEmpty())
    val base = Uri.parse(baseUrl())
    return page.host != null && page.authority.equals(base.authority, true) && page.scheme.equals(base.scheme, true)
}
