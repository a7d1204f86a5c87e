/*
 * WebView client for payment pages that hands any link carrying a scheme query parameter to
 * another app through the system instead of loading it in the page.
 */
package melnovio.tenacity.tas.content

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import core.startActivityFromTop
import java.net.URLDecoder

class PaymentWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // A "scheme" query parameter carries an app link that is opened outside the WebView
        val scheme = request.url.getQueryParameter("scheme")
        if (scheme != null) {
            // URLDecoder throws IllegalArgumentException on a malformed percent escape.
            val text = URLDecoder.decode(scheme, "UTF-8")
            val action = Intent(Intent.ACTION_VIEW, Uri.parse(text))
            action.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing component and selector keeps the intent implicit, so the system resolves
            // which activity opens the link.
            action.component = null
            action.selector = null
            startActivityFromTop(action)
            // Returning true stops the WebView from loading the original URL.
            return true
        }
        // Without the parameter the WebView handles the URL as usual.
        return super.shouldOverrideUrlLoading(view, request)
    }
}
