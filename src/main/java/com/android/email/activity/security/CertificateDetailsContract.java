/*
 * Pairs a presenter and a view for the certificate details screen. The presenter receives the
 * alias and account id to show, plus the user's actions: trusting a user CA, viewing the issuing
 * authority and removing the certificate. The view receives each certificate field as text or a
 * list. It gets toggles for removal, trust, validity and the authority link, and it can open
 * another certificate's details, go back and show or hide progress.
 */
package com.android.email.activity.security;

import com.elrero.androidcommon.mvp.BasePresenter;
import com.elrero.androidcommon.mvp.BaseView;

import java.util.List;

public interface CertificateDetailsContract {
    interface Presenter extends BasePresenter<View> {
        void setAlias(String alias);

        void setAccountId(long accountId);

        void onTrustUserCAClick(final boolean trust);
        void onViewAuthority();
        void onRemove();
    }
    interface View extends BaseView<Presenter> {
        void openCertificateDetails(final String alias, final long accountId);

        void setCommonName(String commonName);

        void setIssuerCommonName(String issuerCommonName);

        void setIssuerOrganization(String issuerOrganization);

        void setEmail(String email);

        void setOrganization(String organization);

        void setNotValidBefore(String notValidBefore);

        /**
         * aboutToExpire lets the view mark a date that is near expiry.
         */
        void setExpiresAt(final String expireAt, final boolean aboutToExpire);

        void setSerialNumber(String serialNumber);

        void setKeyUsage(List<Integer> keyUsage);

        void setExtendedKeyUsage(List<String> extendedKeyUsage);

        void setRemoveEnabled(boolean enable);

        void setTrustButtonVisibility(boolean visible);

        /**
         * Separates validity from whether validity could be checked at all.
         */
        void setValidity(boolean valid, boolean supported);

        /**
         * hasCert tells the view whether an issuing certificate exists to open.
         */
        void setAuthorityVisibility(boolean visible, final boolean hasCert);

        void goBack();

        void showProgress();

        void hideProgress();
    }
}
