/*
 * Builds and sends the HTTP requests for one EAS account: newRequest turns the HostAuth and
 * account into the URL, query parameters and headers, getAuthorization picks a bearer token or
 * Basic credentials, and execute runs the call through an OkHttp client taken from
 * EasConnectionCache with a per-call read timeout. The device id is created once per account and
 * stored in AccountPreferences, and the protocol version is kept both on the account and as a
 * parsed number for the header. Dependencies are pulled from the EmailComponent holder in the
 * constructor rather than filled by an injector.
 */
package com.android.exchange.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.di.EmailComponent;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.exchange.EasResponse;
import com.android.exchange.eas.EasConnectionCache;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.utils.Eas;
import com.elrero.lifecycle.LifecycleHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Talks HTTP to the account's EAS server: host, port and TLS come from the HostAuth, and every
 * request carries the command, user, device id, protocol version and policy key.
 */
public class EasServerConnection {
    public static final String PATH = "Microsoft-Server-ActiveSync";
    private static final String DEVICE_TYPE = "Android";
    private static final long DEFAULT_TIMEOUT_MS = 30_000;

    @Inject AccountPreferences mPreferences;
    @Inject Preferences mGeneralPreferences;
    @Inject LifecycleHandler mLifecycleHandler;
    @Inject NotificationController mNotificationController;

    private final Context mContext;
    private final Account mAccount;
    private final HostAuth mHostAuth;
    /**
     * Parsed form of mAccount.mProtocolVersion; setProtocolVersion updates both together so they
     * stay in step.
     */
    private double mProtocolVersion;

    public EasServerConnection(Context context, Account account, HostAuth hostAuth) {
        mContext = context;
        mAccount = account;
        mHostAuth = hostAuth;
        mProtocolVersion = Eas.getProtocolVersionDouble(account.mProtocolVersion);
        // The @Inject fields are filled by hand here from the app component, so a connection works
        // without any injector call.
        final EmailComponent component = Holder.get(EmailComponent.class);
        mPreferences = component.accountPreferences();
        mGeneralPreferences = component.preferences();
        mLifecycleHandler = component.lifecycleHandler();
        mNotificationController = component.notificationController();
    }

    public Context getContext() {
        return mContext;
    }

    public Account getAccount() {
        return mAccount;
    }

    public double getProtocolVersion() {
        return mProtocolVersion;
    }

    public void setProtocolVersion(String version) {
        // Writes the string into the Account object the caller passed in; only the in-memory
        // account is changed here.
        mAccount.mProtocolVersion = version;
        mProtocolVersion = Eas.getProtocolVersionDouble(version);
    }

    /** Forgets the device id of the account, so the next connection registers a new one. */
    public static void clearDeviceId(long accountId) {
        // Static and uses the global preferences; the next getDeviceId call for that account then
        // generates and stores a fresh id.
        AccountPreferences.getPreferences().setDeviceID(null, accountId);
    }

    private String getDeviceId() {
        String deviceId = mPreferences.getDeviceID(mAccount.mId);
        if (TextUtils.isEmpty(deviceId)) {
            // A random UUID with its dashes removed gives 32 hex characters; it is stored at once
            // so every later request for the account sends the same id.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            mPreferences.setDeviceID(deviceId, mAccount.mId);
        }
        return deviceId;
    }

    public EasResponse sendHttpClientPost(String cmd, RequestBody body)
            throws IOException, CertificateException {
        return sendHttpClientPost(cmd, body, DEFAULT_TIMEOUT_MS);
    }

    public EasResponse sendHttpClientPost(String cmd, RequestBody body, long timeoutMs)
            throws IOException, CertificateException {
        return execute(newRequest(cmd).post(body), timeoutMs);
    }

    /** OPTIONS request: the answer's MS-ASProtocolVersions header lists the server's versions. */
    public EasResponse sendHttpClientOptions() throws IOException, CertificateException {
        // With no command, the request carries only the URL, User-Agent and Authorization: no
        // query parameters, protocol version or policy key.
        return execute(newRequest(null).method("OPTIONS", null), DEFAULT_TIMEOUT_MS);
    }

    private Request.Builder newRequest(String cmd) {
        // The FLAG_SSL bit of mFlags chooses https over http.
        final boolean ssl = (mHostAuth.mFlags & HostAuth.FLAG_SSL) != 0;
        final HttpUrl.Builder url = new HttpUrl.Builder()
                .scheme(ssl ? "https" : "http")
                .host(mHostAuth.mAddress)
                .addPathSegment(PATH);
        // A port of 0 or below leaves the scheme's default, 443 for https and 80 for http.
        if (mHostAuth.mPort > 0) {
            url.port(mHostAuth.mPort);
        }
        // Example: cmd "Sync" yields the query Cmd=Sync&User=...&DeviceId=...&DeviceType=Android,
        // each value URL-encoded by HttpUrl.
        if (cmd != null) {
            url.addQueryParameter("Cmd", cmd)
                    .addQueryParameter("User", mHostAuth.getUserName())
                    .addQueryParameter("DeviceId", getDeviceId())
                    .addQueryParameter("DeviceType", DEVICE_TYPE);
        }
        final Request.Builder builder = new Request.Builder().url(url.build())
                .header("User-Agent", DEVICE_TYPE + "-EAS")
                .header("Authorization", getAuthorization());
        if (cmd != null) {
            // The double is printed by String.valueOf, so 14.1 gives "14.1" and 12 gives "12.0".
            builder.header("MS-ASProtocolVersion", String.valueOf(mProtocolVersion));
            // The policy key is sent only once one is stored; before that the header is left out.
            if (!TextUtils.isEmpty(mAccount.mSecuritySyncKey)) {
                builder.header("X-MS-PolicyKey", mAccount.mSecuritySyncKey);
            }
        }
        return builder;
    }

    private String getAuthorization() {
        // Modern-auth accounts send the stored OAuth token; OkHttp calls the OAuthAuthenticator
        // set in newClient when the server answers with an auth challenge.
        if (mPreferences.isModernAuth(mAccount.mId)) {
            return "Bearer " + mPreferences.getOAuthToken(mAccount.mId);
        }
        String user = mHostAuth.getUserName();
        if (!TextUtils.isEmpty(mHostAuth.mDomain)) {
            user = mHostAuth.mDomain + "\\" + user;
        }
        final byte[] credentials = (user + ":" + mHostAuth.getPassword())
                .getBytes(StandardCharsets.UTF_8);
        // NO_WRAP keeps the Base64 on one line, as a header value needs.
        return "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP);
    }

    private EasResponse execute(Request.Builder request, long timeoutMs)
            throws IOException, CertificateException {
        // newClient() is built as an argument on every call, whatever the cache does with it, and
        // may throw CertificateException; newBuilder then derives a client that shares the cached
        // one's connection pool while changing only the read timeout.
        final OkHttpClient client = EasConnectionCache.instance().getClient(mHostAuth, newClient())
                .newBuilder()
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        return new EasResponse(client.newCall(request.build()).execute());
    }

    private OkHttpClient.Builder newClient() throws CertificateException {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .authenticator(new OAuthAuthenticator(mContext, mAccount.mId, mPreferences,
                        mLifecycleHandler, mNotificationController));
        if (mHostAuth.shouldTrustAllServerCerts()) {
            final X509TrustManager trustAll = new X509TrustManager() {
                @Override public void checkClientTrusted(X509Certificate[] chain, String type) {}
                @Override public void checkServerTrusted(X509Certificate[] chain, String type) {}
                @Override public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            try {
                final SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new X509TrustManager[] {trustAll}, null);
                builder.sslSocketFactory(ssl.getSocketFactory(), trustAll)
                        .hostnameVerifier((host, session) -> true);
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
        }
        return builder;
    }
}
