/*
 * Loads the certificates an account may pick for signing or encryption, and stores the pick.
 * loadCertificates chooses a query by purpose. That query runs in a Single through the transformer
 * from RxUtils. The stored alias for that account and purpose is then read and passed to the view
 * with the list, and the loading spinner is hidden. Each subscription is registered with the
 * presenter through addDisposable. onCertificateClick writes the chosen alias back to
 * AccountPreferences and then asks the view to close the dialog.
 */
package com.android.email.activity.security

import android.text.TextUtils
import com.android.email.AccountPreferences
import com.android.email.activity.security.CertificatesDialog.CertificatePurpose
import com.elrero.androidcommon.mvp.BasePresenterImpl
import com.elrero.androidcommon.mvp.addDisposable
import com.elrero.androidcommon.mvp.postView
import com.elrero.core.security.CertificateManager
import com.elrero.core.util.RxUtils
import com.elrero.logger.Logger
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class CertificatesPresenter @Inject constructor(private val certificateManager: CertificateManager,
                                                private val accountPreferences: AccountPreferences)
    : BasePresenterImpl<CertificatesContract.View>(), CertificatesContract.Presenter {
    private val L: Logger = Logger.create(CertificatesPresenter::class.java)

    /**
     * Signing lists only certificates that have private keys and can sign. Encryption lists the
     * wider set of certificates that have private keys.
     */
    override fun loadCertificates(accountId: Long, certificatePurpose: CertificatePurpose) {
        L.i("loading certificates", certificatePurpose)
        when (certificatePurpose) {
            CertificatePurpose.Signing -> getSigningCertificates(accountId)
            CertificatePurpose.Encryption -> getEncryptionCertificate(accountId)
        }
    }

    private fun getSigningCertificates(accountId: Long) {
        // On failure the spinner is still hidden but updateAdapter is not called, so the view
        // keeps whatever list it already had.
        Single.fromCallable { certificateManager.certificatesWithPrivateKeysAndCanSign }
                .compose(RxUtils.ioToMainTransformerSingle()).subscribeBy(onError = {
                    L.i("getSigningCertificates failed", it)
                    postView { makeLoadingSpinningBarGone() }
                }, onSuccess = {
                    var alias: String? = null
                    val aliasFound = accountPreferences.getSigningCertificate(accountId)
                    if (isAliasValid(aliasFound)) {
                        // An empty stored alias is passed on as null, so the view gets no
                        // preselected entry rather than an empty name.
                        alias = aliasFound
                    }

                    postView {
                        L.i("getSigningCertificates")
                        updateAdapter(alias, it)
                        makeLoadingSpinningBarGone()
                    }
                }).addDisposable(this)
    }

    /**
     * True only for a non-empty alias; TextUtils.isEmpty also treats null as empty.
     */
    private fun isAliasValid(alias: String): Boolean {
        return !TextUtils.isEmpty(alias)
    }

    private fun getEncryptionCertificate(accountId: Long) {
        // Same flow as getSigningCertificates, but it has no signing check and reads the stored
        // encryption alias instead.
        Single.fromCallable { certificateManager.certificatesWithPrivateKeys }
                .compose(RxUtils.ioToMainTransformerSingle()).subscribeBy(onError = {
                    L.i("getEncryptionCertificate failed", it)
                    postView { makeLoadingSpinningBarGone() }
                }, onSuccess = {
                    var alias: String? = null
                    val aliasFound = accountPreferences.getEncryptionCertificate(accountId)
                    if (isAliasValid(aliasFound)) {
                        alias = aliasFound
                    }

                    postView {
                        L.i("getEncryptionCertificate")
                        updateAdapter(alias, it)
                        makeLoadingSpinningBarGone()
                    }
                }).addDisposable(this)
    }

    /**
     * The alias is saved before the empty check. Picking none therefore stores the empty alias and
     * also switches off the matching sign-all or encrypt-all setting. A non-empty pick leaves
     * those settings as they were. The dialog closes after either branch.
     */
    override fun onCertificateClick(certificatePurpose: CertificatePurpose, alias: String, accountId: Long) {
        when (certificatePurpose) {
            CertificatePurpose.Signing -> {
                accountPreferences.setSigningCertificate(alias, accountId, true)
                //if user has selected none then we make signAll false as well
                if (TextUtils.isEmpty(alias)) {
                    L.i("setSignAll false")
                    accountPreferences.setSignAll(false, accountId)
                }
            }

            CertificatePurpose.Encryption -> {
                accountPreferences.setEncryptionCertificate(alias, accountId, true)
                //if user has selected none then we make encryptAll false as well
                if (TextUtils.isEmpty(alias)) {
                    L.i("setEncryptAll false")
                    accountPreferences.setEncryptAll(false, accountId)
                }
            }
        }
        postView { closeDialog() }
    }
}
