/*
 * Builds the Exchange Web Services connection for the default account and shares it with
 * subclasses. The lazy properties resolve in a chain: the first read of `service` builds
 * `okHttpClient`, which reads `hostAuth`, which reads `account`. Each is computed once per
 * instance. The client's TLS trust, client-certificate key manager, authenticator and protocols
 * are chosen from the account's HostAuth and preferences. `createExchangeService` then points an
 * `OkHttpExchangeService` at the account's EWS URL over that client. The protected helpers map EWS
 * folder permissions and sensitivity values onto the app's own models.
 */
package com.elrero.ews.base

import android.content.Context
import android.text.TextUtils
import com.android.email.AccountPreferences
import com.android.email.Preferences
import com.android.email.service.INotificationController
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.HostAuth
import com.android.exchange.service.OAuthAuthenticator
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.androidcommon.network.NetworkService
import com.elrero.core.account.AccountManager
import com.elrero.core.network.EmailClientConnectionManager
import com.elrero.core.security.keystore.KeyStoreUtils
import com.elrero.core.util.LoggingInterceptor
import com.elrero.ews.repository.model.EwsSensitivity
import com.elrero.ews.repository.model.FolderPermissionLevel
import com.elrero.ews.repository.model.FolderPermissionLevel.FolderPermissionReadAccess
import com.elrero.ews.repository.model.FolderPermissionLevel.PermissionScope
import com.elrero.ews.repository.model.FolderPermissionLevel.PermissionType
import com.elrero.lifecycle.LifecycleHandler
import com.elrero.logger.Logger
import com.elrero.util.SensitiveStringUtils
import java.io.IOException
import java.net.URI
import java.security.GeneralSecurityException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import microsoft.exchange.webservices.data.core.ExchangeService
import microsoft.exchange.webservices.data.core.enumeration.property.Sensitivity
import microsoft.exchange.webservices.data.credential.WebCredentials
import microsoft.exchange.webservices.data.property.complex.FolderPermissionCollection
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.internal.tls.OkHostnameVerifier

/**
 * Open base for EWS data sources; subclasses reach the server through `service` and the helpers
 * below.
 */
open class BaseDataSourceImpl(
    internal val appContext: Context,
    internal val accountPreferences: AccountPreferences,
    private val accountManager: AccountManager,
    internal val preferences: Preferences,
    private val lifecycleHandler: LifecycleHandler,
    private val mNotificationController: INotificationController
) {

    companion object {
        const val TLS_PROTOCOL = "TLS"
        private val LOG = Logger.create(BaseDataSourceImpl::class.java)
        /**
         * Both limits apply to the single `dispatcher`, so every call through this instance's
         * client shares at most 25 concurrent requests, and at most 8 to one host.
         */
        private const val MAX_REQUESTS = 25
        private const val MAX_REQUESTS_PER_HOST = 8
        /**
         * Fixed path appended after host and optional port in `createExchangeService`.
         */
        private const val EWS_CONSTANT = "/EWS/Exchange.asmx"
    }

    /**
     * Lazy, so no network client or HostAuth lookup happens until a subclass first touches
     * `service`.
     */
    protected val service: ExchangeService by lazy { this.createExchangeService() }

    private val dispatcher = Dispatcher().apply {
        maxRequests = MAX_REQUESTS
        maxRequestsPerHost = MAX_REQUESTS_PER_HOST
    }

    private val logger: Interceptor = LoggingInterceptor()

    /**
     * Read once from `accountManager`; if the default account changes later, this instance keeps
     * the one it first saw.
     */
    internal val account: Account by lazy { accountManager.defaultAccount }

    /**
     * Built once on first access; the trust, key and auth choices are fixed for the lifetime of
     * this instance.
     */
    internal val okHttpClient by lazy {

        var trustManagers: Array<TrustManager>
        var verifier: HostnameVerifier

        val okHttpClientBuilder = OkHttpClient.Builder()

        val shouldTrustAllServerCerts = hostAuth.shouldTrustAllServerCerts()
        val timeout = preferences.defaultNetworkTimeout
        val keyManager = getKeyManager()

        LOG.d("shouldTrustAllServerCerts: $shouldTrustAllServerCerts")
        LOG.d("timeout: %d miliseconds ", timeout)

        try {
            // Trust-all mode accepts any server certificate and any hostname.
            if (shouldTrustAllServerCerts) {
                trustManagers = arrayOf<TrustManager>(NetworkService.AllTrustManager())
                verifier = HostnameVerifier { _, _ -> true }
            } else {
                // Otherwise the trust store starts empty and holds only the roots returned by the
                // common certificate manager.
                val keyStore = KeyStoreUtils.getEmptyKeyStore()

                val trustedRoots =
                    Holder.get(CommonComponent::class.java).certificateManager().trustedRoots

                trustedRoots.forEach { KeyStoreUtils.addCertificate(keyStore, it) }

                val trustManagersList = ArrayList<TrustManager>()

                val trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm())

                trustManagerFactory.init(keyStore)

                // Only X509 managers are kept, because `sslSocketFactory` below needs an
                // `X509TrustManager`.
                trustManagerFactory.trustManagers.filter { it is X509TrustManager }
                    .forEach { trustManagersList.add(it) }

                LOG.d("trustManagers size: " + trustManagersList.size)

                // With CRL checking on, only the first X509 manager is wrapped and used as the
                // sole trust manager.
                trustManagers = if (preferences.isAllowedCrlCheck) {
                    LOG.d("CRL check enabled")
                    arrayOf<TrustManager>(NetworkService.CRLTrustManager(trustManagersList[0] as X509TrustManager))
                } else {
                    trustManagersList.toTypedArray()
                }

                verifier = OkHostnameVerifier
            }

            // Traffic logging is attached only when sensitive information is not hidden.
            if (!SensitiveStringUtils.HIDE_SENSITIVE_INFORMATION) {
                okHttpClientBuilder.addNetworkInterceptor(logger)
            }

            // Modern auth installs an OAuth authenticator, which OkHttp invokes on authentication
            // challenges. Certificate-based auth instead limits the client to HTTP/1.1.
            if (accountPreferences.isEWSModernAuth(account.mId)) {
                okHttpClientBuilder.authenticator(
                    OAuthAuthenticator(
                        appContext, account.id, accountPreferences,
                        lifecycleHandler, mNotificationController
                    )
                )
            } else if (accountPreferences.isEWSCertBaseAuth(account.mId)) {
                okHttpClientBuilder.protocols(listOf(Protocol.HTTP_1_1))
            }

            val sslContext = SSLContext.getInstance(TLS_PROTOCOL)

            // Only certificate-based auth presents the client certificate.
            val keyManagers = if (accountPreferences.isEWSCertBaseAuth(account.mId)) keyManager?.let { arrayOf(it) } else null
            // A null key manager array lets the SSLContext fall back to its defaults, so no client
            // certificate is chosen here.
            sslContext.init(keyManagers, trustManagers, SecureRandom())

            val sslSocketFactory = sslContext.socketFactory

            // The trust manager passed here must be the one the socket factory was initialised
            // with; the first entry of `trustManagers` is used.
            okHttpClientBuilder.sslSocketFactory(
                sslSocketFactory, trustManagers[0] as X509TrustManager
            )

            // The same preference value is used as seconds for connect, read and write timeouts.
            okHttpClientBuilder.connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(timeout.toLong(), TimeUnit.SECONDS)
                .writeTimeout(timeout.toLong(), TimeUnit.SECONDS)
                .hostnameVerifier(verifier)
                .dispatcher(dispatcher)
                .build()
        } catch (e: GeneralSecurityException) {
            // Security and I/O failures surface as IllegalArgumentException on the first read of
            // `okHttpClient`, and so also of `service`.
            throw IllegalArgumentException(e)
        } catch (io: IOException) {
            throw IllegalArgumentException(io)
        }

        // This builder result is what the lazy property holds.
        okHttpClientBuilder.build()
    }

    /**
     * The account's receive HostAuth supplies the address, port, SSL flag, credentials and
     * client-certificate alias used throughout.
     */
    internal val hostAuth: HostAuth by lazy {
        account.getOrCreateHostAuthRecv(appContext)
    }

    /**
     * Returns a key manager only when a client-certificate alias is set. A
     * GeneralSecurityException becomes an IOException, which `okHttpClient` then rethrows as
     * IllegalArgumentException.
     */
    @Throws(IOException::class)
    private fun getKeyManager(): KeyManager? =
        if (!TextUtils.isEmpty(hostAuth.mClientCertAlias)) {
            try {
                EmailClientConnectionManager.getKeyManager(appContext, hostAuth)
            } catch (e: GeneralSecurityException) {
                LOG.e("Fail getting Key Manager", e)
                throw IOException("Cannot create KeyManager", e)
            }
        } else {
            null
        }

    fun makeScheme(useSsl: Boolean, clientCertAlias: String?): String {
        // Any non-null alias forces https, even without the SSL flag; for example, `useSsl=false`
        // with a null alias gives http.
        return if (clientCertAlias != null || useSsl) "https" else "http"
    }

    /**
     * Matches entries by primary SMTP address, ignoring case. Only the first match is mapped and
     * returned; null when no entry matches or the collection is empty.
     */
    protected fun findPermissionLevelForPrimaryAccount(
        primaryAccountEmail: String,
        permissions: FolderPermissionCollection
    ): FolderPermissionLevel? {

        return permissions.filter { primaryAccountEmail.equals(it.userId.primarySmtpAddress, true) }
            .map {

                // Relies on `PermissionType` ordinals lining up with the EWS permission-level enum
                // ordinals.
                val permissionType = PermissionType.byOrdinal(it.permissionLevel.ordinal)

                when (permissionType) {
                    PermissionType.NONE -> FolderPermissionLevel.None
                    PermissionType.OWNER -> FolderPermissionLevel.Owner
                    PermissionType.PUBLISHING_EDITOR -> FolderPermissionLevel.PublishingEditor
                    PermissionType.EDITOR -> FolderPermissionLevel.Editor
                    PermissionType.PUBLISHING_AUTHOR -> FolderPermissionLevel.PublishingAuthor
                    PermissionType.AUTHOR -> FolderPermissionLevel.Author
                    PermissionType.NONE_EDITING_AUTHOR -> FolderPermissionLevel.NoneEditingAuthor
                    PermissionType.REVIEWER -> FolderPermissionLevel.Reviewer
                    PermissionType.CONTRIBUTOR -> FolderPermissionLevel.Contributor
                    PermissionType.FREE_BUSY_TIME_ONLY -> FolderPermissionLevel.FreeBusyTimeOnly
                    PermissionType.FREE_BUSY_TIME_AND_SUBJECT_AND_LOCATION ->
                        FolderPermissionLevel.FreeBusyTimeAndSubjectAndLocation
                    // Delete and edit scopes are matched by uppercased enum name, so `valueOf`
                    // throws if a library name has no `PermissionScope` counterpart.
                    PermissionType.CUSTOM ->
                        FolderPermissionLevel.Custom(
                            it.canCreateItems,
                            it.canCreateSubFolders,
                            PermissionScope.valueOf(it.deleteItems.name.uppercase()),
                            PermissionScope.valueOf(it.editItems.name.uppercase()),
                            it.isFolderContact,
                            it.isFolderOwner,
                            it.isFolderVisible,
                            FolderPermissionReadAccess
                                .findValueOf(it.readItems.name)
                        )
                }
            }.firstOrNull()
    }

    /**
     * Conversion goes through the enum ordinal, so both enums must keep the same order.
     */
    protected fun Sensitivity.convertSensitivityToLocal(): EwsSensitivity =
        EwsSensitivity.decodeVisibility(ordinal)

    /** The EWS endpoint on the account's server, with the account's credentials, over [okHttpClient]. */
    private fun createExchangeService(): ExchangeService = OkHttpExchangeService(okHttpClient).apply {
        // https is used if the SSL flag bit is set or a client-certificate alias exists.
        val scheme = makeScheme((hostAuth.mFlags and HostAuth.FLAG_SSL) != 0, hostAuth.mClientCertAlias)
        val port = if (hostAuth.mPort > 0) ":" + hostAuth.mPort else ""
        url = URI(scheme + "://" + hostAuth.mAddress + port + EWS_CONSTANT)
        // Credentials are set only when a password exists, so OAuth or certificate accounts send
        // none from here. A non-empty domain selects the three-argument form.
        if (!hostAuth.mPassword.isNullOrEmpty()) {
            credentials = if (hostAuth.mDomain.isNullOrEmpty()) WebCredentials(hostAuth.mLogin, hostAuth.mPassword)
            else WebCredentials(hostAuth.mLogin, hostAuth.mPassword, hostAuth.mDomain)
        }
    }
}
