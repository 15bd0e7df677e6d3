/*
 * Stand-in for com.microsoft.aad.adal.AuthenticationException of the Azure AD library
 * (com.microsoft.aad:adal): a failed token request with its error code.
 */
package com.microsoft.aad.adal;

public class AuthenticationException extends Exception {
    private final ADALError mCode;

    public AuthenticationException(ADALError code, String message) {
        super(message);
        mCode = code;
    }

    public ADALError getCode() {
        return mCode;
    }
}
