/*
 * Stand-in for com.microsoft.aad.adal.UserInfo of the Azure AD library (com.microsoft.aad:adal): who
 * signed in.
 */
package com.microsoft.aad.adal;

public class UserInfo {
    private final String mUserId;
    private final String mDisplayableId;

    public UserInfo(String userId, String displayableId) {
        mUserId = userId;
        mDisplayableId = displayableId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getDisplayableId() {
        return mDisplayableId;
    }
}
