/*
 * Stand-in for com.microsoft.aad.adal.BasicWebViewClient of the Azure AD library
 * (com.microsoft.aad:adal, not served by Maven Central): the WebView client of the sign-in screen.
 * A URL on the redirect address ends the sign-in; any other URL is checked by the subclass.
 */
package com.microsoft.aad.adal;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

abstract class BasicWebViewClient extends WebViewClient {
    private final String mRedirect;

    BasicWebViewClient(Context context, String redirect, AuthenticationRequest request, UIEvent uiEvent) {
        mRedirect = redirect;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mRedirect != null && url.startsWith(mRedirect)) {
            processRedirectUrl(view, url);
            return true;
        }
        return processInvalidUrl(view, url);
    }

    public abstract void processRedirectUrl(WebView view, String url);

    public abstract boolean processInvalidUrl(WebView view, String url);

    public abstract void showSpinner(boolean shouldShow);

    public abstract void sendResponse(int responseCode, Intent intent);

    public abstract void cancelWebViewRequest(Intent resultIntent);

    public abstract void prepareForBrokerResumeRequest();

    public abstract void setPKeyAuthStatus(boolean status);

    public abstract void postRunnable(Runnable runnable);
}
