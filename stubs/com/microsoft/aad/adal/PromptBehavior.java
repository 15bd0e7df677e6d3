/*
 * Stand-in for com.microsoft.aad.adal.PromptBehavior of the Azure AD library (com.microsoft.aad:adal).
 */
package com.microsoft.aad.adal;

public enum PromptBehavior {
    Auto, Always
}
