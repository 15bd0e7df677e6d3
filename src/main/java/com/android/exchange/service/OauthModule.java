/*
 * Dagger module that supplies a library-scoped AuthenticationContext built from the authority URL
 * stored for the default account.
 */
package com.android.exchange.service;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.emailcommon.provider.Account;
import com.microsoft.aad.adal.AuthenticationContext;
import com.elrero.androidcommon.di.LibraryScope;

import dagger.Provides;

import javax.inject.Named;

@dagger.Module
public class OauthModule {


	@Provides
	@LibraryScope
	AuthenticationContext provideAuthenticationContext(@Named("application")
			Context context, AccountPreferences accountPreferences) {
		// The default account id is looked up at the moment of provision, not per request.
		String authorityUri = accountPreferences.getModernAuthAuthorityUrl(Account.getDefaultAccountId(context));
		return new AuthenticationContext(context, authorityUri, false);
	}


}
