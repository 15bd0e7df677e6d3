/*
 * Stand-in for com.microsoft.aad.adal.ADALError of the Azure AD library (com.microsoft.aad:adal), which
 * Maven Central does not serve: the error codes the app tells apart.
 */
package com.microsoft.aad.adal;

public enum ADALError {
    AUTH_FAILED_CANCELLED,
    DEVICE_CONNECTION_IS_NOT_AVAILABLE
}
