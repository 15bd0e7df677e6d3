/*
 * Separate authenticator component that one-time initialization enables in place of
 * MiEasAuthenticatorService.
 */
package com.android.email.service;

public class EasAuthenticatorServiceAlternate extends MiEasAuthenticatorService {}
