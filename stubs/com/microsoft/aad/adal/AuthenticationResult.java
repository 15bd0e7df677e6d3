/*
 * Stand-in for com.microsoft.aad.adal.AuthenticationResult of the Azure AD library
 * (com.microsoft.aad:adal): a token issued for a user.
 */
package com.microsoft.aad.adal;

import java.util.Date;

/**
 * Holds a token, its type, expiry and user; getStatus always gives Succeeded here, unlike ADAL,
 * which returns the result's own status.
 */
public class AuthenticationResult {
    public enum AuthenticationStatus { Succeeded, Failed, Cancelled }

    private final String mAccessToken;
    private final String mAccessTokenType;
    private final Date mExpiresOn;
    private final UserInfo mUserInfo;

    public AuthenticationResult(String accessToken, String accessTokenType, Date expiresOn,
            UserInfo userInfo) {
        mAccessToken = accessToken;
        mAccessTokenType = accessTokenType;
        mExpiresOn = expiresOn;
        mUserInfo = userInfo;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getAccessTokenType() {
        return mAccessTokenType;
    }

    public Date getExpiresOn() {
        return mExpiresOn;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public AuthenticationStatus getStatus() {
        return AuthenticationStatus.Succeeded;
    }
}
