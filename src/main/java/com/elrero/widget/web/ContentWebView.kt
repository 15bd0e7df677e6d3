/*
 * Shows content in a WebView with no scrollbars or zoom, whose drag-scrolling can be switched off
 * and whose long-pressed links get an open/share context menu. Attaching a ContentTouchWebClient
 * makes it both the page client and the touch listener. After that, onClickObservable passes on
 * that client's debounced taps, so a client must be attached before the property is read.
 */
package com.elrero.widget.web

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.MotionEvent
import android.webkit.WebView

import com.elrero.core.R
import com.elrero.logger.Logger
import com.elrero.util.LinkHelper
import com.elrero.util.WebViewUtil

import io.reactivex.Observable

/**
 * Extended WebView whose scrolling is managed by the isScrollEnabled flag
 */
class ContentWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    NoFocusWebView(context, attrs, defStyleAttr) { // Declare flag
    /**
     * When false, drag moves are consumed in onTouchEvent while other touch actions still reach
     * the WebView.
     */
    var isScrollEnabled = true
    private val logger: Logger = Logger.create(ContentWebView::class.java)
    private var clientContentTouchWebClient: ContentTouchWebClient? = null

    init { // Hide scrollbars and zoom controls
        this.isVerticalScrollBarEnabled = false
        this.isHorizontalScrollBarEnabled = false
        this.settings.displayZoomControls = false
        this.settings.setSupportZoom(false)
        this.settings.builtInZoomControls = false
    }

    fun getClientContentTouchWebClient(): ContentTouchWebClient? {
        return clientContentTouchWebClient
    }

    fun setClientContentTouchWebClient(value: ContentTouchWebClient?) {
        clientContentTouchWebClient = value
        // The same instance serves as page client and touch listener, so link loads and new
        // touches share its link-clicked flag.
        this.webViewClient = value!!
        this.setOnTouchListener(value)
    }

    /**
     * Exposes the click observable of the attached [ContentTouchWebClient]
     */
    val onClickObservable: Observable<Boolean>
        get() = clientContentTouchWebClient!!.onClickObservable

    /**
     * Disable or enable scroll behaviour when we are using WebView
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Action 2 is MotionEvent.ACTION_MOVE, so only dragging is blocked and taps still
        // register.
        return if (!isScrollEnabled && 2 == event.action) {
            true
        } else super.onTouchEvent(event)
    }

    override fun onCreateContextMenu(menu: ContextMenu) {
        val result = hitTestResult
        val resultType = result.type
        logger.d(
            "WebView hit: type=[%d] extra=[%s]",
            resultType,
            result.extra
        )

        // Unknown, image and text-field hits get no menu, while links and other typed hits
        // continue.
        if (resultType == WebView.HitTestResult.UNKNOWN_TYPE ||
            resultType == WebView.HitTestResult.IMAGE_TYPE ||
            resultType == WebView.HitTestResult.EDIT_TEXT_TYPE
        ) {
            return
        }

        // The context must be an Activity to supply the menu inflater.
        val activity = context as Activity
        val inflater = activity.menuInflater
        inflater.inflate(R.menu.links_context_menu, menu)
        menu.setHeaderTitle(result.extra)
        var item = menu.findItem(R.id.open_link)
        // Item visibility is decided from the resolved full URL, while the header shows the raw
        // hit extra.
        val url = WebViewUtil.getFullUrl(result)
        item.isVisible = LinkHelper.canOpenUrl(activity, url)
        item = menu.findItem(R.id.share)
        item.isVisible = LinkHelper.canShareUrl(activity, url)
    }
}
