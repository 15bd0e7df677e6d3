package com.elrero.widget.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrero.activity.BaseActivity;
import com.elrero.androidcommon.utils.link.Conference;
import com.elrero.util.LinkHelper;

import java.util.List;

/**
 * Shared WebView Client for our Content views.
 * <p>
 * Opens any hyperlink through LinkHelper instead of loading it in the WebView.
 */
public class ContentWebClient extends WebViewClient {
    /**
     * Passed to LinkHelper unchanged with every opened link.
     */
    private final long accountId;
    private final BaseActivity activity;
    private final List<Conference> conferences;

    public ContentWebClient(final BaseActivity activity,
                            final long accountId,
                            final List<Conference> conferences) {
        super();
        this.activity = activity;
        this.accountId = accountId;
        this.conferences = conferences;
    }

    /**
     * Always returns true, so the WebView never navigates itself; every link is handed to
     * LinkHelper.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (LinkHelper.isLinkTel(url)) {
            // we have clicked on phone number, requesting permissions on such action
            activity.checkPermission(3,
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    result -> {
                        if (result.hasPermissions(android.Manifest.permission.CALL_PHONE)) {
                            LinkHelper.openUrlInMessage(activity, url, accountId, conferences);
                        }
                    });
        } else {
            LinkHelper.openUrlInMessage(activity, url, accountId, conferences);
        }
        return true;
    }
}
