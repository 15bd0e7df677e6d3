/*
 * Stand-in for com.microsoft.aad.adal.UIEvent of the Azure AD library (com.microsoft.aad:adal, not
 * served by Maven Central): the telemetry record of one sign-in screen.
 */
package com.microsoft.aad.adal;

class UIEvent {
}
