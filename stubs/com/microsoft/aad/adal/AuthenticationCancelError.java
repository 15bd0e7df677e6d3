/*
 * Stand-in for com.microsoft.aad.adal.AuthenticationCancelError of the Azure AD library
 * (com.microsoft.aad:adal): the user cancelled the sign-in.
 */
package com.microsoft.aad.adal;

public class AuthenticationCancelError extends AuthenticationException {
    public AuthenticationCancelError(String message) {
        super(ADALError.AUTH_FAILED_CANCELLED, message);
    }
}
