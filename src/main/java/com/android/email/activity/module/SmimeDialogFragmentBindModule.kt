/*
 * A Dagger module for the certificates dialog. It maps the concrete presenter onto its contract
 * interface and has Dagger generate an activity-scoped injector for the dialog.
 */
package com.android.email.activity.module

import com.android.email.activity.security.CertificatesContract
import com.android.email.activity.security.CertificatesDialog
import com.android.email.activity.security.CertificatesPresenter
import com.elrero.androidcommon.di.ActivityScope

import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class SmimeDialogFragmentBindModule {
    /**
     * Whenever CertificatesContract.Presenter is requested, Dagger supplies a
     * CertificatesPresenter, so that class must itself be injectable.
     */
    @Binds
    abstract fun bindSmimeCertificatesDialogPresenter(presenter: CertificatesPresenter) : CertificatesContract.Presenter

    @ActivityScope
    @ContributesAndroidInjector
    abstract fun contributeSmimeCertificatesDialog() : CertificatesDialog
}
