/*
 * Stand-in for com.microsoft.aad.adal.AuthenticationActivity of the Azure AD library
 * (com.microsoft.aad:adal, not served by Maven Central): the sign-in screen whose WebView the app
 * gives its own client. It keeps the private members the app reaches by reflection and returns
 * the sign-in result to its caller.
 */
package com.microsoft.aad.adal;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

public class AuthenticationActivity extends Activity {
    /** Result code of a request the user or the app cancelled. */
    static final int BROWSER_CODE_CANCEL = 2001;

    private String mRedirectUrl;
    private UIEvent mUIEvent = new UIEvent();
    private AuthenticationRequest mAuthRequest = new AuthenticationRequest();
    private WebView mWebView;
    private boolean mPkeyAuthRedirect;

    private void returnToCaller(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    private void cancelRequest(Intent data) {
        returnToCaller(BROWSER_CODE_CANCEL, data);
    }

    private void displaySpinner(boolean show) {
        if (mWebView != null) mWebView.setAlpha(show ? 0.5f : 1f);
    }
}
