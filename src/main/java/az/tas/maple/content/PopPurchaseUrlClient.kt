/*
 * Intercepts web view navigation: a URL carrying a scheme query parameter has that value decoded
 * and passed to startActivity as an ACTION_VIEW intent.
 */
package az.tas.maple.content

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import core.startActivity

import java.net.URLDecoder

class PopPurchaseUrlClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        // A "scheme" query parameter carries an encoded URI to open outside the web view
        val schemeEncode = request.url.getQueryParameter("scheme")
        if(schemeEncode != null){
            // URLDecoder also turns '+' into a space and throws IllegalArgumentException on a
            // malformed escape.
            val schemeUri = URLDecoder.decode(schemeEncode, "UTF-8")
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(schemeUri)))
            // Returning true keeps the web view from loading this URL.
            return true
        }
        // URLs without the parameter get the default handling.
        return super.shouldOverrideUrlLoading(view, request)
    }
}
