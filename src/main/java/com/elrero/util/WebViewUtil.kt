package com.elrero.util

import android.webkit.CookieManager
import android.webkit.WebView
import com.elrero.logger.Logger

object WebViewUtil {
    private val L = Logger.create(WebViewUtil::class.java)

    /**
     * Constructs a full URL based on scheme and data from the result.
     * Anchors and images keep their data as is, other supported types get a scheme prepended.
     *
     * @param hitResult HitTestResult from WebView
     * @return full URL with correct scheme (e.g. http://images.example/img.png), or null for unsupported types.
     */
    @JvmStatic
    fun getFullUrl(hitResult: WebView.HitTestResult): String? {
        // Anchor and image types already carry a full URL in extra, so they get an empty prefix.
        val scheme = when (hitResult.type) {
            WebView.HitTestResult.ANCHOR_TYPE,
            WebView.HitTestResult.IMAGE_TYPE,
            WebView.HitTestResult.IMAGE_ANCHOR_TYPE,
            WebView.HitTestResult.SRC_ANCHOR_TYPE,
            WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> ""

            WebView.HitTestResult.PHONE_TYPE -> "tel:"
            WebView.HitTestResult.GEO_TYPE -> "geo:"
            WebView.HitTestResult.EMAIL_TYPE -> "mailto:"
            else -> return null
        }

        // For EMAIL_TYPE this gives "mailto:" followed by the address from extra.
        return "$scheme${hitResult.extra}"
    }

    @JvmStatic
    fun clearWebView() {
        L.d("clearWebView")
        // Only session cookies are removed; persistent cookies stay. The null callback means
        // completion is not awaited.
        CookieManager.getInstance().removeSessionCookies(null)
        WebView.clearClientCertPreferences {
            L.e("cleared ClientCertificate preferences")
        }
    }
}
