/*
 * Sets the mSoundManager field of a SoundListPreferenceDialogFragment from a held provider.
 * injectMembers passes the static injectMSoundManager one SoundManager from the provider, and that
 * method assigns the field directly.
 */
package com.elrero.commoncore.settings;

import com.elrero.core.util.SoundManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SoundListPreferenceDialogFragment_MembersInjector
    implements MembersInjector<SoundListPreferenceDialogFragment> {
  private final Provider<SoundManager> mSoundManagerProvider;

  public SoundListPreferenceDialogFragment_MembersInjector(Provider<SoundManager> mSoundManagerProvider) {
    this.mSoundManagerProvider = mSoundManagerProvider;
  }

  public static MembersInjector<SoundListPreferenceDialogFragment> create(
      Provider<SoundManager> mSoundManagerProvider) {
    return new SoundListPreferenceDialogFragment_MembersInjector(mSoundManagerProvider);
  }

  @Override
  public void injectMembers(SoundListPreferenceDialogFragment instance) {
    // A new get happens on each call, so the instance is whatever the provider returns at that
    // moment.
    injectMSoundManager(instance, mSoundManagerProvider.get());
  }

  public static void injectMSoundManager(SoundListPreferenceDialogFragment instance,
      SoundManager mSoundManager) {
    instance.mSoundManager = mSoundManager;
  }
}
