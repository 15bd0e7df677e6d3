/*
 * Supplies the AccountManager to the Dagger graph, building it from the application Context, the
 * account and mailbox repositories and Preferences; @Singleton makes the component hand out one
 * shared instance.
 */
package com.elrero.androidcommon.di;

import android.content.Context;

import com.android.email.Preferences;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.elrero.core.account.AccountManager;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class AccountModule {

  @Singleton
  @Provides
  public AccountManager provideAccountManager(@Named("application") Context context, DbAccountsRepository dbAccountsRepository, DbMailboxesRepository dbMailboxesRepository, Preferences preferences) {
    return new AccountManager(context, dbAccountsRepository, dbMailboxesRepository, preferences);
  }
}
