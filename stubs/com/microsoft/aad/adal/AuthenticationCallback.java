/*
 * Stand-in for com.microsoft.aad.adal.AuthenticationCallback of the Azure AD library
 * (com.microsoft.aad:adal): the result of an interactive token request.
 */
package com.microsoft.aad.adal;

public interface AuthenticationCallback<T> {
    void onSuccess(T result);

    void onError(Exception exc);
}
