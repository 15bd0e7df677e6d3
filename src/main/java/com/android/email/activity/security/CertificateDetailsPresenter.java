/*
 * Loads a certificate's details by alias through CertificateManager, caches them and pushes each
 * field to the view. The view supplies the alias and account id first. takeView then either starts
 * loadDetails or replays the cached details. loadDetails sets mIsLoading and shows progress, then
 * ends in showCertificate, trackError or an empty completion that hides progress. Toggling trust
 * swaps the CA source, stores the returned alias and reloads, while removal deletes the
 * certificate and closes the screen.
 */
package com.android.email.activity.security;

import com.elrero.androidcommon.mvp.BasePresenterImpl;
import com.elrero.androidcommon.utils.StringUtils;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.CertificateSource;
import com.elrero.core.security.keystore.CertificateDetails;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;

import javax.inject.Inject;

public class CertificateDetailsPresenter extends BasePresenterImpl<CertificateDetailsContract.View> implements CertificateDetailsContract.Presenter {

    private static final Logger L = Logger.create(CertificateDetailsPresenter.class);

    private final CertificateManager mCertificateManager;
    /**
     * Cached result, null until a load succeeds; package-private so it can be set directly, as
     * setCertificateDetails also does.
     */
    CertificateDetails mCertificateDetails;
    /**
     * Stops overlapping loads; cleared on success, on error and on empty completion.
     */
    private boolean mIsLoading;
    private String mAlias;
    private long mAccountId;

    @Inject
    CertificateDetailsPresenter(CertificateManager certificateManager) {
        mCertificateManager = certificateManager;
    }

    /**
     * Attaches the view without the load-or-replay step the takeView override adds.
     */
    void setView(CertificateDetailsContract.View view) {
        super.takeView(view);
    }

    @Override
    public void takeView(CertificateDetailsContract.View view) {
        super.takeView(view);
        if (mCertificateDetails == null) {
            loadDetails();
        } else {
            showCertificate(mCertificateDetails);
        }
    }

    void loadDetails() {
        // No load starts without a view to show progress on, and a call while one is running is
        // dropped.
        if (mView == null || mIsLoading) {
            return;
        }

        mIsLoading = true;
        mView.showProgress();
        RxUtils
                .nullableMaybeFromCallable(() -> {
                    CertificateDetails certificateDetails = mCertificateManager.getCertificateDetails(mAlias);
                    // The parent alias is looked up here and its result discarded; showCertificate
                    // asks for it again when deciding whether the authority button is enabled.
                    if (certificateDetails != null) {
                        //noinspection ResultOfMethodCallIgnored
                        certificateDetails.getParentAlias(mCertificateManager);
                    }
                    return certificateDetails;
                })
                .map(details -> {
                    // Validity comes from the manager and is stored on the details before
                    // delivery; map runs only when a certificate was found.
                    details.setIsValid(mCertificateManager.isValid(details));
                    return details;
                })
                .compose(RxUtils.ioToMainTransformerMaybe())
                .subscribe(this::showCertificate, this::trackError, () -> {
                    // Reached only when the callable produced no certificate: the Maybe completes
                    // empty, so showCertificate is skipped and the flag and spinner are cleared
                    // here.
                    mIsLoading = false;
                    if (mView != null) {
                        mView.hideProgress();
                    }
                });
    }

    private void showCertificate(CertificateDetails details) {
        // Cached and flag cleared before the view check, so a result arriving after the view is
        // dropped is still kept for the next takeView.
        mCertificateDetails = details;
        mIsLoading = false;

        if (mView == null) {
            return;
        }

        mView.hideProgress();

        mView.setCommonName(mCertificateDetails.getCommonName());
        mView.setIssuerCommonName(mCertificateDetails.getIssuerCommonName());
        mView.setExpiresAt(mCertificateDetails.getNotAfterFormatted(), mCertificateDetails.isExpired());
        mView.setEmail(StringUtils.concatStrings(mCertificateDetails.getEmails(), ", "));
        mView.setOrganization(mCertificateDetails.getOrganization());
        mView.setSerialNumber(mCertificateDetails.getSerialNumber());
        mView.setKeyUsage(mCertificateDetails.getKeyUsage());
        mView.setExtendedKeyUsage(mCertificateDetails.getExtendedKeyUsage());
        mView.setNotValidBefore(mCertificateDetails.getNotBeforeFormatted());
        mView.setIssuerOrganization(mCertificateDetails.getIssuerOrganization());
        populateValidity();

        boolean isSelfSigned = mCertificateDetails.isSelfSigned();
        // Self-signed certificates hide the authority button. Otherwise it is visible and enabled
        // only when a parent alias resolves, so an issued certificate whose issuer is not stored
        // gives visible true and enabled false.
        mView.setAuthorityVisibility(
                !isSelfSigned && mCertificateDetails.getParentAlias(mCertificateManager) != null,
                !isSelfSigned
        );

        // Only untrusted or user trusted CA certificates can be removed
        mView.setRemoveEnabled(!mCertificateDetails.isTrusted() || mCertificateDetails.isFromSource(CertificateSource.USER_TRUSTED_CA));

        // Show the button only if the cert source is user trusted or user untrusted
        boolean showTrustButton = mCertificateDetails.isFromSource(CertificateSource.USER_UNTRUSTED_CA, CertificateSource.USER_TRUSTED_CA);
        mView.setTrustButtonVisibility(showTrustButton);

        L.i("Certificate parsed");
    }

    private void populateValidity() {
        boolean isValid = mCertificateDetails.isValid();

        mView.setValidity(mCertificateDetails.isSelfSigned(), isValid);
    }

    private void trackError(Throwable throwable) {
        // Clearing the flag lets a later takeView or trust toggle retry; hideProgress is not
        // called, so the spinner stays.
        mIsLoading = false;
        CertificateDetailsPresenter.L.e("Failed to get the certificate", throwable);
    }

    @Override
    public void onViewAuthority() {
        if (mView == null) {
            return;
        }

        // Resolves the parent alias again and opens it with the same account id; an empty result
        // does nothing and errors are only logged. Needs mCertificateDetails to be loaded already.
        RxUtils
                .nullableMaybeFromCallable(() -> mCertificateDetails.getParentAlias(mCertificateManager))
                .compose(RxUtils.ioToMainTransformerMaybe())
                .subscribe(alias -> mView.openCertificateDetails(alias, mAccountId), L::e);
    }

    @Override
    public void onRemove() {
        if (mView == null) {
            return;
        }

        mCertificateManager.deleteCertificate(mAlias, mAccountId, true);
        mView.goBack();
    }

    @Override
    public void onTrustUserCAClick(boolean isChecked) {
        if (mCertificateDetails == null) {
            return;
        }

        boolean isUserRootCA = mCertificateDetails.isFromSource(CertificateSource.USER_TRUSTED_CA);
        // A USER_TRUSTED_CA certificate becomes USER_UNTRUSTED_CA and any other becomes
        // USER_TRUSTED_CA. The returned alias replaces mAlias because later loads and removal use
        // it.
        mAlias = mCertificateManager.changeCaSource(mAlias, isUserRootCA ? CertificateSource.USER_UNTRUSTED_CA : CertificateSource.USER_TRUSTED_CA);
        // If a load is already running, loadDetails drops this reload.
        loadDetails();
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public void setCertificateDetails(CertificateDetails certificateDetails) {
        mCertificateDetails = certificateDetails;
    }

    public void setAccountId(long id) {
        mAccountId = id;
    }
}
