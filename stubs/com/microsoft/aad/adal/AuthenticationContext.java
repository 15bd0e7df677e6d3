/*
 * Stand-in for com.microsoft.aad.adal.AuthenticationContext of the Azure AD library
 * (com.microsoft.aad:adal), which Maven Central does not serve. No Azure AD can be reached from
 * here: the authority is checked as the library checks it, no token is ever cached, and every
 * token request fails as it would without a connection to the service.
 */
package com.microsoft.aad.adal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AuthenticationContext {
    /** The token cache; this stand-in never holds a token. */
    public static class TokenCache {
        public void removeAll() {
        }
    }

    private final TokenCache mCache = new TokenCache();

    public AuthenticationContext(Context context, String authority, boolean validateAuthority) {
        Uri uri = authority == null ? null : Uri.parse(authority);
        if (uri == null || !"https".equals(uri.getScheme()) || uri.getHost() == null) {
            throw new IllegalArgumentException("authority");
        }
    }

    public TokenCache getCache() {
        return mCache;
    }

    public void acquireToken(Activity activity, String resource, String clientId, String redirectUri,
            String loginHint, PromptBehavior prompt, String extraQueryParameters,
            AuthenticationCallback<AuthenticationResult> callback) {
        callback.onError(unreachable());
    }

    public AuthenticationResult acquireTokenSilentSync(String resource, String clientId, String userId)
            throws AuthenticationException {
        throw unreachable();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static AuthenticationException unreachable() {
        return new AuthenticationException(ADALError.DEVICE_CONNECTION_IS_NOT_AVAILABLE,
                "Azure AD is not reachable");
    }
}
