/*
 * Adapts the ADAL sign-in web view to the email app. It reads and drives private state of
 * AuthenticationActivity by reflection, answers TLS client-certificate challenges, and lets
 * through untrusted server certificates that the app's CertificateManager recognises. Objects come
 * from newInstance, which pulls the redirect URL, request and UI event out of the activity before
 * construction. A client-certificate challenge takes one of two paths: the system KeyChain picker
 * when Purebred or Entrust is enabled, or else the app's own key store, looked up by the account's
 * login alias, with a retry dialog when the key or chain is missing. The reflective helpers log
 * their failures and swallow them.
 */
package com.microsoft.aad.adal;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Binder;
import android.security.KeyChain;
import android.security.KeyChainException;
import android.text.TextUtils;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.android.email.activity.setup.SetupData;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.utility.PurebredUtils;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.keychain.AddCertificateDelegate;
import com.elrero.core.security.keystore.BaseKeyStore;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.reflect.FieldUtils;

public class WebViewClientWithClientCert extends BasicWebViewClient {
	private static com.elrero.logger.Logger L = com.elrero.logger.Logger.create(WebViewClientWithClientCert.class);

	/**
	 * The activity whose private fields and methods the reflective helpers below reach by name.
	 */
	private final AuthenticationActivity mActivity;

	/**
	 * Returns null rather than throwing when any of the three private fields can't be read, so
	 * callers must check the result.
	 */
	public static WebViewClientWithClientCert newInstance(AuthenticationActivity activity) {
		final Class<? extends AuthenticationActivity> aClass = activity.getClass();
		try {
			// getDeclaredField searches only the activity's exact runtime class, so a subclass of
			// AuthenticationActivity makes this throw NoSuchFieldException.
			final String redirectUrl = (String) FieldUtils
					.readField(aClass.getDeclaredField("mRedirectUrl"), activity, true);
			final AuthenticationRequest request = getAuthRequest(activity);

			final UIEvent uiEvent = (UIEvent) FieldUtils.readField(aClass.getDeclaredField("mUIEvent"), activity, true);
			return new WebViewClientWithClientCert(activity, redirectUrl, request, uiEvent);
		} catch (IllegalAccessException | NoSuchFieldException e) {
			L.e("Exception", e);
			return null;
		}
	}

	private WebViewClientWithClientCert(AuthenticationActivity activity, String redirectUrl,
			AuthenticationRequest request, UIEvent uiEvent) {
		super(activity, redirectUrl, request, uiEvent);
		mActivity = activity;
	}

	@Override
	public void processRedirectUrl(WebView view, String url) {
		L.d("processRedirectUrl");
		try {
			// Packs the final URL and the original request into the result and hands it, with code
			// 2003, to the activity's private returnToCaller, then stops the page load.
			final Intent resultIntent = new Intent();
			resultIntent.putExtra("com.microsoft.aad.adal:BrowserFinalUrl", url);
			resultIntent.putExtra("com.microsoft.aad.adal:BrowserRequestInfo", getAuthRequest(mActivity));
			returnToCaller(2003, resultIntent);
			view.stopLoading();
		} catch (NoSuchFieldException | IllegalAccessException e) {
			L.e("Exception", e);
		}
	}

	@Override
	public boolean processInvalidUrl(WebView view, String url) {
		L.d("processInvalidUrl");
		if (url.toLowerCase(Locale.US).equals("about:blank")) {
			L.d("It is an blank page request");
			return true;
		} else if (!url.toLowerCase(Locale.US).startsWith("https://")) {
			L.e("The webview was redirected to an unsafe URL.");
			view.stopLoading();
			return true;
		}
		// Any https URL falls through as not handled.
		return false;
	}

	@Override
	public void showSpinner(boolean shouldShow) {
		displaySpinner(shouldShow);
	}

	@Override
	public void sendResponse(int responseCode, Intent intent) {
		L.d("sendResponse");
		returnToCaller(responseCode, intent);
	}

	@Override
	public void cancelWebViewRequest(Intent resultIntent) {
		L.d("cancelWebViewRequest");
		try {
			// Delegates cancellation to the activity's private cancelRequest; if the lookup or the
			// call fails it only logs, so the request is not cancelled.
			final Method cancelRequest = mActivity.getClass().getDeclaredMethod("cancelRequest", Intent.class);
			cancelRequest.setAccessible(true);
			cancelRequest.invoke(mActivity, resultIntent);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			L.e("Exception: ", e);
		}
	}

	@Override
	public void prepareForBrokerResumeRequest() {
		// Only logs; no broker state is prepared.
		L.e("Broker is not used, this method should not be called.");
	}

	@Override
	public void setPKeyAuthStatus(boolean status) {
		L.d("setPKeyAuthStatus");
		try {
			// Writes the activity's private flag by field name with forced access.
			FieldUtils.writeField(mActivity, "mPkeyAuthRedirect", status, true);
		} catch (IllegalAccessException e) {
			L.e("Exception", e);
		}
	}

	@Override
	public void postRunnable(Runnable runnable) {
		L.d("postRunnable");
		try {
			// Reads mWebView afresh on every call; if the read fails, the runnable is dropped
			// after logging.
			WebView webView = (WebView) FieldUtils.readField(mActivity.getClass().getDeclaredField("mWebView"), mActivity, true);
			webView.post(runnable);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			L.e("Exception", e);
		}
	}

	private void saveAliasAsClientCertificate(String alias, Account account) {
		// Clears the binder calling identity so PurebredUtils.saveLoginAlias runs as this process,
		// and restores it in finally even if the save throws.
		long callingId = Binder.clearCallingIdentity();
		try {
			PurebredUtils.saveLoginAlias(alias, account);
		} finally {
			Binder.restoreCallingIdentity(callingId);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Only SSL_UNTRUSTED errors get a second check: the server certificate is converted to
		// X509 and, if CertificateManager trusts it, the load proceeds. A failed conversion
		// (null), an unrecognised certificate or any other error type goes to the base class
		// handling.
		if(error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
			CertificateManager certificateManager = Holder.get(CommonComponent.class).certificateManager();
			X509Certificate cert = CertificateManager.convertToX509Certificate(error.getCertificate());
			if(cert != null && certificateManager.isServerCertificateTrusted(cert)) {
				handler.proceed();
			} else {
				L.e("onReceivedSslError, code: " + error.getPrimaryError());
				super.onReceivedSslError(view, handler, error);
			}
		} else {
			L.e("onReceivedSslError, code: " + error.getPrimaryError());
			super.onReceivedSslError(view, handler, error);
		}
	}

	@Override
	public void onReceivedClientCertRequest(WebView view, final ClientCertRequest request) {
		L.d("onReceivedClientCertRequest");
		displaySpinner(true);

		final Account account = SetupData.getAccount();
		// Without a set-up account there is no alias to look up, so the challenge is cancelled.
		if(account == null) {
			L.e("Account is null");
			request.cancel();
			return;
		}

		final boolean usePurebredAuth = Holder.get(CommonComponent.class).preferences().usePurebredAuth();
		final boolean useEntrustAuth = Holder.get(CommonComponent.class).preferences().useEntrust();
		L.d("Use purebred: " + usePurebredAuth);
		L.d("Use entrust: " + useEntrustAuth);

		// If either Purebred or Entrust is on, the challenge goes to the system KeyChain picker;
		// otherwise the account's stored login-certificate alias is loaded from the app's own key
		// store.
		if(usePurebredAuth || useEntrustAuth) {
			handleCertificateFromKeyChain(request, account);
			return;
		}

		final String alias = account.getLoginCertificate(view.getContext());

		// A null or empty alias cancels the challenge.
		if(TextUtils.isEmpty(alias)) {
			L.e("Empty alias for user login cert/key");
			request.cancel();
			return;
		}

		loadCertificate(Holder.get(CommonComponent.class).miKeyStore(), alias, request, account);
	}

	/* TLS requests triggered by device authentication are cancelled instead of answered. */
	private static final String CN_MS_ORGANIZATION_ACCESS = "CN=MS-Organization-Access";
	/**
	 * Cancels any challenge whose acceptable issuers include MS-Organization-Access; otherwise
	 * opens the KeyChain picker with a preset alias chosen below.
	 */
	private void handleCertificateFromKeyChain(final ClientCertRequest request, final Account account) {
		L.i("handleCertificateFromKeyChain");
		// getPrincipals may return null, in which case no issuer check is made.
		Principal[] principals = request.getPrincipals();
		if(principals != null) {
			for(Principal principal : principals) {
				if(principal != null && principal.getName().contains(CN_MS_ORGANIZATION_ACCESS)) {
					L.e("Cancelling the TLS request, not respond to TLS challenge triggered by device authentication.");
					request.cancel();
					return;
				}
			}
		}

		// Preset alias: Entrust always uses the fixed name. For Purebred, a login alias is preset
		// only when exactly one is stored, so with zero or, say, two aliases the picker opens with
		// nothing preselected.
		String alias = null;
		if (Holder.get(CommonComponent.class).preferences().useEntrust()) {
			alias = "pivd_auth_cert";
		} else {
			final List<String> aliases = PurebredUtils.fetchLoginAliases(mActivity);
			L.d("login aliases size: " + aliases.size());
			if (aliases.size() == 1) {
				alias = aliases.get(0);
			}
		}

		KeyChain.choosePrivateKeyAlias(
				mActivity,
				chosenAlias -> {
					L.e("choosePrivateKeyAlias: " + chosenAlias);
					if(chosenAlias != null) {
						try {
							final X509Certificate[] certChain = KeyChain.getCertificateChain(mActivity.getApplicationContext(), chosenAlias);
							final PrivateKey privateKey = KeyChain.getPrivateKey(mActivity.getApplicationContext(), chosenAlias);
							L.i("certChain is null: " + (certChain == null));
							L.i("privateKey is null: " + (privateKey == null));
							saveAliasAsClientCertificate(chosenAlias, account);
							L.e("Certificate is chosen by user, proceed with TLS request.");
							request.proceed(privateKey, certChain);
							return;
						} catch (KeyChainException e) {
							L.e("KeyChain exception", e);
						} catch (InterruptedException e) {
							L.e("InterruptedException exception", e);
						}
						request.cancel();
						return;
					}

					L.e("No certificate chosen by user, cancelling the TLS request.");
					request.cancel();
				},
				null, //keyTypes
				null, //issuers
				null, //host
				-1, //port
				alias //preset alias
		);
	}

	private void loadCertificate(final BaseKeyStore keyStore,
			final String alias,
			final ClientCertRequest request,
			final Account account) {
		// Key access runs on the io scheduler; any exception thrown by the key store reaches the
		// error consumer, which cancels the challenge.
		Completable.fromAction(() -> {
			final PrivateKey privateKey = keyStore.getPrivateKey(alias);
			final X509Certificate[] certChain = keyStore.getCertificateChain(alias);
			// Both the key and the chain are needed. If either is null, the user is asked on the
			// UI thread to approve the certificate and is shown a non-cancelable dialog. Retry
			// reruns this method from scratch with the same arguments, and Cancel cancels the
			// challenge, so the request stays pending until one of them is pressed.
			if(privateKey != null && certChain != null) {
				request.proceed(privateKey, certChain);
			} else {
				L.e("Private key or chain is missing, privateKey is null: " + (privateKey == null)
						+ ", chain is null: " + (certChain == null));
				mActivity.runOnUiThread(() -> {
					L.d("Show dialog to retry");
					AddCertificateDelegate
							.promptIfNotAllowed(mActivity, alias, account,
									com.android.mi.email.R.string.message_login_cert_approve);

					new AlertDialog.Builder(mActivity)
							.setMessage(com.elrero.core.R.string.cert_is_inaccessible)
							.setCancelable(false)
							.setPositiveButton(com.elrero.android.emailplus.R.string.manager_retry, (dialog, which) -> {
								L.d("loadCertificate");
								loadCertificate(keyStore, alias, request, account);
							})
							.setNegativeButton(com.elrero.app.notes.R.string.cancel, (dialog, which) -> {
								L.d("Cancel request");
								request.cancel();
							}).show();
				});
			}
		})
				.subscribeOn(Schedulers.io())
				.subscribe(() -> {
				}, e -> {
					L.e("Exception", e);
					request.cancel();
				});
	}

	private void returnToCaller(int i, Intent paramIntent) {
		try {
			// Looks up the private method on the activity's runtime class on each call; failures
			// are only logged, so no result reaches the caller.
			final Method returnToCaller = mActivity.getClass().getDeclaredMethod("returnToCaller", int.class, Intent.class);
			returnToCaller.setAccessible(true);
			returnToCaller.invoke(mActivity, i, paramIntent);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			L.e("Exception: ", e);
		}
	}

	private void displaySpinner(boolean paramBoolean) {
		try {
			// Uses the same reflective pattern as returnToCaller; a failure leaves the spinner
			// state unchanged.
			final Method displaySpinner = mActivity.getClass().getDeclaredMethod("displaySpinner", boolean.class);
			displaySpinner.setAccessible(true);
			displaySpinner.invoke(mActivity, paramBoolean);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			L.e("Exception: ", e);
		}
	}


	/**
	 * Throws rather than logging, leaving newInstance and processRedirectUrl to decide how to
	 * handle a missing mAuthRequest field.
	 */
	private static AuthenticationRequest getAuthRequest(AuthenticationActivity activity)
			throws NoSuchFieldException, IllegalAccessException {
		return (AuthenticationRequest) FieldUtils
				.readField(activity.getClass().getDeclaredField("mAuthRequest"), activity, true);
	}
}
