package az.tas.maple.content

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
        fun requireToken(): String = getAccountToken()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "内嵌浏览器页面"
        setContentView(R.layout.h5_activity)
        val getUrl = intent.getStringExtra("url").orEmpty()
        val webView: WebView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webView.settings.cacheMode=WebSettings.LOAD_DEFAULT
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        // 注入JsInterface
        webView.addJavascriptInterface(TokenJsInterface(), "Android")
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                logDebug { "AtvH5 onProgressChanged $newProgress" }
                loadingState.jK(newProgress < 100)
            }
        }
        val tempUrl = getUrl.appendUserParams()
        webView.loadUrl(tempUrl)
        logDebug { "AtvH5 loadUrl $tempUrl" }
        val titleLayout: TitleLayout = findViewById(R.id.topLayout)
        loadingState.observe(this) {
            titleLayout.getEnterLoading().visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    fun String.appendUserParams(): String {
        var getUrl = this
        if (!startsWith("http://") && !startsWith("https://")) getUrl = "http://$getUrl"
        getUrl += if (getUrl.contains("?")) "&" else "?"
        getUrl += "userToken=${getAccountToken()}"
        getUrl += "&language=zh_CN"
        getUrl += "&memberId=${getSelfId()}"
        getUrl += "&deviceType=${deviceType()}"
        getUrl += "&version=${versionCode()}"
        getUrl += "&channel=${channel()}"
        return getUrl
    }
}
