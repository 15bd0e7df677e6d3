/*
 * Binds the presenter interface to EmailAliasesPresenter and declares injectors for four
 * fragments: the alias settings screen and three certificate screens. Each of them can then be
 * injected through dagger-android.
 */
package com.android.email.activity.setup.email_aliases;

import com.android.email.activity.add_certificates.AddKeystoreCertificateFragment;
import com.android.email.activity.add_certificates.SearchCertificateInGalFragment;
import com.android.email.activity.recipients_certificates.list.RecipientsListFragment;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class EmailAliasesModule {

    @Binds
    abstract EmailAliasesContract.Presenter presenter(EmailAliasesPresenter presenter);

    @ContributesAndroidInjector
    abstract EmailAlasesSettingFragment mEmailAlasesSettingFragmentInjector();

    @ContributesAndroidInjector
    abstract RecipientsListFragment recipientsListFragmentInjector();

    @ContributesAndroidInjector
    abstract SearchCertificateInGalFragment mSearchCertificateInGalFragment();

    @ContributesAndroidInjector
    abstract AddKeystoreCertificateFragment addKeystoreCertificateFragment();
}
