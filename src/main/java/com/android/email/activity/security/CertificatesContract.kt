/*
 * Links the certificate picker's view and presenter: the view requests certificates by account and
 * purpose, and the presenter answers by filling the list, toggling the spinner, or closing after a
 * pick.
 */
package com.android.email.activity.security

import com.elrero.androidcommon.mvp.BasePresenter
import com.elrero.androidcommon.mvp.BaseView
import com.elrero.core.security.keystore.CertificateDetails

interface CertificatesContract {

    interface Presenter : BasePresenter<View> {
        fun loadCertificates(accountId: Long, certificatePurpose: CertificatesDialog.CertificatePurpose)
        fun onCertificateClick(
            certificatePurpose: CertificatesDialog.CertificatePurpose,
            alias: String,
            accountId: Long
        )
    }

    interface View : BaseView<Presenter> {
        fun updateAdapter(alias: String?, certificates: List<CertificateDetails>)
        fun closeDialog()
        fun makeLoadingSpinningBarGone()
        fun makeLoadingSpinningBarVisible()
    }

}
