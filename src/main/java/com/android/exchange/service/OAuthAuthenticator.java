/*
 * Acts as an OkHttp authenticator that responds to 401 responses for modern-auth accounts by
 * silently refreshing the access token and retrying the request with it. When the refresh fails,
 * the stored token is cleared and the user is told, either through a failed-login notification
 * when there is more than one main account or by opening the welcome screen once while the app is
 * in the foreground. Every refresh runs inside one shared lock, and getAuthContext builds the
 * token client from the account's stored authority URL.
 */
package com.android.exchange.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.email.AccountPreferences;
import com.android.email.service.INotificationController;
import com.android.emailcommon.provider.Account;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationException;
import com.microsoft.aad.adal.AuthenticationResult;
import com.elrero.lifecycle.LifecycleHandler;
import com.elrero.logger.Logger;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * This class intercepts requests that fail because of expired access token and retries it with
 * refreshed access token
 */
public class OAuthAuthenticator implements Authenticator {
	private static final Logger L = Logger.create(OAuthAuthenticator.class);
	public static final String CLIENT_ID = "00000000-0000-0000-0000-000000000000";
	public static final String REDIRECT_URI = "msal" + CLIENT_ID + "://auth";

	private final Context mContext;
	private final long mAccountId;
	private final AccountPreferences mPreferences;
	private final LifecycleHandler mLifecycleHandler;
	private final INotificationController mNotificationController;

	public OAuthAuthenticator(Context context, long accountId, AccountPreferences preferences,
			LifecycleHandler lifecycleHandler, INotificationController notificationController) {
		mContext = context;
		mAccountId = accountId;
		mPreferences = preferences;
		mLifecycleHandler = lifecycleHandler;
		mNotificationController = notificationController;
	}

	@Override
	public Request authenticate(final Route route, final Response response) {
		// Locking on a static constant serialises authentication across every instance, so
		// concurrent 401s refresh the token one at a time.
		synchronized (CLIENT_ID) {
			L.d("authenticate. Thread %s %b", Thread.currentThread()
					.getName(), Thread.interrupted());
			try {
				boolean oauth = mPreferences.isModernAuth(mAccountId);
				// Any other status, or a non-modern-auth account, falls through to return null,
				// which tells OkHttp not to retry.
				if (response.code() == 401 && oauth) {

					Account[] accounts = Account.getMainAccounts(mContext.getContentResolver());
					// Decides how a failed refresh is reported: a notification with two or more
					// main accounts, the login screen otherwise.
					final boolean multiAccount = accounts != null && accounts.length > 1;

					String accessToken = refreshOAuthToken();

					if (!TextUtils.isEmpty(accessToken)) {
						final Account authenticatedAccount = getAccountById(accounts, mAccountId);

						if (multiAccount && authenticatedAccount != null) {
							mNotificationController.cancelActivationFailedNotification(authenticatedAccount);
						}
						mPreferences.setTokenExpired(false, mAccountId);
						L.d("refreshed Successfully authenticate");

						// header replaces any existing Authorization value, so the retried request
						// carries only the new bearer token.
						return response.request().newBuilder().header("Authorization", "Bearer " + accessToken).build();
					} else {
						// The stale token is cleared on every failed refresh before the user is
						// told.
						mPreferences.setOauthToken(mAccountId, null);
						if (multiAccount) {
							L.d("showLoginFailedNotification");
							mPreferences.setTokenExpired(true, mAccountId);
							mNotificationController.showLoginFailedNotification(mAccountId);
						}
						//show oauth login screen
						else if (!mPreferences.isRequestedOauthUI(mAccountId) && mLifecycleHandler.isAppInForeground()) {
							// The flag is set before launching, so later failures for this account
							// skip the launch while it stays set.
							mPreferences.setRequestedOAuthUI(mAccountId, true);
							launchLoginScreen();
						}
					}
				}
			} catch (InterruptedException e) {
				L.e("InterruptedException", e);
				// Restores the interrupt status that catching the exception cleared, so callers
				// can still see it.
				Thread.currentThread().interrupt();
			}
			L.e("returned null");
			// Every path except a successful refresh reaches here, so OkHttp gives up on the
			// request.
			return null;
		}
	}

	/**
	 * Opens the welcome activity; FLAG_ACTIVITY_NEW_TASK is needed because the context need not be
	 * an Activity.
	 */
	private void launchLoginScreen() {
		L.e("launch LoginScreen");
		final Intent intent = new Intent();
		final String welcome = "com.android.email.activity.Welcome";
		intent.setClassName(mContext, welcome);
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		mContext.startActivity(intent);
	}

	/**
	 * Linear search by id; returns null for a null array or when no account matches.
	 */
	private Account getAccountById(Account[] accounts, long accountId) {
		if (accounts == null) {
			return null;
		}
		for (Account account : accounts) {
			if (account.getId() == accountId) {
				return account;
			}
		}
		return null;
	}

	private String refreshOAuthToken() throws InterruptedException {
		// Without a stored OAuth user id a silent refresh is impossible, so null is returned and
		// treated as a failed refresh.
		final String userName = mPreferences.getOAuthUserId(mAccountId);
		if (TextUtils.isEmpty(userName)) {
			return null;
		}
		try {

			final String resourceUrl = mPreferences.getModernAuthResourceUrl(mAccountId);
			AuthenticationResult result =
					getAuthContext().acquireTokenSilentSync(resourceUrl, CLIENT_ID, userName);
			// The new token is stored before it is returned, so later requests can read it from
			// the preferences.
			mPreferences.setOauthToken(mAccountId, result.getAccessToken());
			return result.getAccessToken();

		} catch (AuthenticationException e) {

			// A failed silent acquire is reported as null, which the caller handles like a missing
			// user id.
			L.e("AuthenticationException, refresh token expired, should show login screen ", e);
			return null;
		}
	}

	/**
	 * Builds a new context on each call from this account's authority URL, passing false as the
	 * third constructor argument.
	 */
	protected AuthenticationContext getAuthContext() {
		String authorityUri = mPreferences.getModernAuthAuthorityUrl(mAccountId);
		return new AuthenticationContext(mContext, authorityUri, false);
	}
}
