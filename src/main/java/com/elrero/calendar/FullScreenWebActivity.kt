/*
 * Shows HTML text from the launch intent full screen in a web view, tied to one account id.
 * buildIntent puts the text and account id in the intent extras, and the lazy properties read them
 * back on first use. onCreate injects dependencies and sets up the web view. On a fresh start it
 * loads the linkified HTML; when the activity is recreated it restores the web view state that
 * onSaveInstanceState stored. Long-pressing a link opens a context menu to open, copy or share it,
 * unless the selected account disables copy and paste.
 */
package com.elrero.calendar

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.elrero.activity.BaseActivity
import com.elrero.androidcommon.utils.HtmlUtil
import com.elrero.androidcommon.utils.link.Conference
import com.elrero.core.account.AccountManager
import com.elrero.util.LinkHelper
import com.elrero.util.WebViewUtil
import com.elrero.widget.web.ContentTouchWebClient
import com.elrero.widget.web.ContentWebView
import dagger.android.AndroidInjection
import javax.inject.Inject

class FullScreenWebActivity : BaseActivity() {

    companion object {
        private const val ACCOUNT_ID_EXTRA = "account_id_extra"
        private const val TEXT_EXTRA = "text_extra"
        private const val WEB_VIEW_STATE = "web_view_state"

        @JvmStatic
        fun buildIntent(context: Context, accountId: Long, text: String): Intent {
            val intent = Intent(context, FullScreenWebActivity::class.java)
            val args = Bundle()
            intent.putExtra(TEXT_EXTRA, text)
            intent.putExtra(ACCOUNT_ID_EXTRA, accountId)
            intent.putExtras(args)
            return intent
        }
    }

    /**
     * Null when the intent carries no text extra; linkifyHtmlBody and the conference scan both
     * depend on it.
     */
    private val html by lazy {
        intent.extras!!.getString(TEXT_EXTRA)
    }

    /**
     * Falls back to -1 when the extra is absent.
     */
    private val accountId by lazy {
        intent.extras!!.getLong(ACCOUNT_ID_EXTRA, -1)
    }

    /**
     * Computed once from the plain-text form of the HTML, so the linkifier and the touch client
     * work from the same list.
     */
    private val conferences by lazy {
        Conference.conferencesInText(HtmlUtil.htmlToText(html), true)
    }

    private lateinit var webView: ContentWebView

    @Inject
    lateinit var accountManager: AccountManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to come before setupWebView, which reads accountManager.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_full_screen_web)

        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupWebView()

        // Reloading happens only on a fresh start; after recreation the saved web view state is
        // restored instead.
        if (savedInstanceState == null) {
            val body = linkifyHtmlBody()
            webView.loadDataWithBaseURL("email://", body!!, "text/html", "utf-8", null)
        } else {
            webView.restoreState(savedInstanceState.getBundle(WEB_VIEW_STATE)!!)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val webViewState = Bundle()
        webView.saveState(webViewState)
        outState.putBundle(WEB_VIEW_STATE, webViewState)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Describes the element last touched in the web view, which is the link the context menu
        // was opened for.
        val hitTestResult = webView.hitTestResult
        when (item.itemId) {
            com.elrero.core.R.id.open_link -> {
                WebViewUtil.getFullUrl(hitTestResult)?.let {
                    // If getFullUrl yields null, control falls through to the super call at the
                    // end of the method.
                    return LinkHelper.openUrlInMessage(this, it, accountId)
                }
            }
            com.elrero.core.R.id.copy_url -> {
                // Copies the raw hit-test extra, while open and share go through getFullUrl.
                val urlString: String? = hitTestResult.extra
                val cM: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cM.setPrimaryClip(ClipData.newPlainText("", urlString))
                return true
            }
            com.elrero.core.R.id.share -> {
                WebViewUtil.getFullUrl(hitTestResult)?.let {
                    return LinkHelper.shareUrl(this, it)
                }
            }
            else -> {
                super.onContextItemSelected(item)
            }
        }
        return super.onContextItemSelected(item)
    }

    private fun linkifyHtmlBody(): String? {
        // Bodies longer than 25000 characters skip linkifying; a 30000-character message is
        // returned unchanged.
        return if (html != null && html!!.length <= 25000) { // don't linkify very long messages
            HtmlUtil.linkifyHtmlWithPhone(html, conferences, true)
        } else html
    }

    private fun setupWebView() {
        webView = findViewById(R.id.webView)
        (webView).setClientContentTouchWebClient(ContentTouchWebClient(this, accountId, conferences))
        // The copy-paste restriction is checked only when this activity's account is the selected
        // non-collaborative account; returning true from the long-click listener consumes the
        // press, so no context menu appears.
        if (accountManager.selectedAccountIdExludingCollaborative == accountId) {
            val account = accountManager.selectedAccountExcludingCollaborative
            if (account?.isCopyPasteDisabled == true) {
                webView.setOnLongClickListener { true }
            } else {
                registerForContextMenu(webView)
            }
        } else {
            registerForContextMenu(webView)
        }
    }
}
