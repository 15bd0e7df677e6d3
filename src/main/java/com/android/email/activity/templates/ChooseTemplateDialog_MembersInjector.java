/*
 * Sets the dialog's repository field from a provider. injectMembers asks the provider for a value
 * on each call and passes it to the static setter, which writes the package-visible field
 * directly.
 */
package com.android.email.activity.templates;

import com.android.email.activity.security.aip.RightsManagementTemplatesRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseTemplateDialog_MembersInjector implements MembersInjector<ChooseTemplateDialog> {
  private final Provider<RightsManagementTemplatesRepo> mRightsManagementTemplatesRepoProvider;

  public ChooseTemplateDialog_MembersInjector(
      Provider<RightsManagementTemplatesRepo> mRightsManagementTemplatesRepoProvider) {
    this.mRightsManagementTemplatesRepoProvider = mRightsManagementTemplatesRepoProvider;
  }

  public static MembersInjector<ChooseTemplateDialog> create(
      Provider<RightsManagementTemplatesRepo> mRightsManagementTemplatesRepoProvider) {
    return new ChooseTemplateDialog_MembersInjector(mRightsManagementTemplatesRepoProvider);
  }

  @Override
  public void injectMembers(ChooseTemplateDialog instance) {
    injectMRightsManagementTemplatesRepo(instance, mRightsManagementTemplatesRepoProvider.get());
  }

  /**
   * The static form lets a caller assign a repository it already holds, without needing a provider
   * instance.
   */
  public static void injectMRightsManagementTemplatesRepo(ChooseTemplateDialog instance,
      RightsManagementTemplatesRepo mRightsManagementTemplatesRepo) {
    instance.mRightsManagementTemplatesRepo = mRightsManagementTemplatesRepo;
  }
}
