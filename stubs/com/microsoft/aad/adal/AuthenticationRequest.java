/*
 * Stand-in for com.microsoft.aad.adal.AuthenticationRequest of the Azure AD library
 * (com.microsoft.aad:adal, not served by Maven Central): the sign-in request the library's
 * AuthenticationActivity holds and hands back with the final URL.
 */
package com.microsoft.aad.adal;

import java.io.Serializable;

class AuthenticationRequest implements Serializable {
    private static final long serialVersionUID = 1L;
}
