/*
 * Fills ContactEntryListFragment's repository field. The constructor, reached directly or through
 * create, only stores the provider. injectMembers takes one repository from it per call and writes
 * it into the package-visible field. The static injector does the same write with a repository the
 * caller already holds.
 */
package com.elrero.contacts.list;

import com.android.emailcommon.repository.DbContactsRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ContactEntryListFragment_MembersInjector implements MembersInjector<ContactEntryListFragment> {
  private final Provider<DbContactsRepository> mDbContactsRepositoryProvider;

  public ContactEntryListFragment_MembersInjector(Provider<DbContactsRepository> mDbContactsRepositoryProvider) {
    this.mDbContactsRepositoryProvider = mDbContactsRepositoryProvider;
  }

  public static MembersInjector<ContactEntryListFragment> create(Provider<DbContactsRepository> mDbContactsRepositoryProvider) {
    return new ContactEntryListFragment_MembersInjector(mDbContactsRepositoryProvider);
  }

  @Override
  public void injectMembers(ContactEntryListFragment instance) {
    // get runs on every injection, and the fragment keeps whatever instance the provider returns.
    injectMDbContactsRepository(instance, mDbContactsRepositoryProvider.get());
  }

  public static void injectMDbContactsRepository(ContactEntryListFragment instance, DbContactsRepository mDbContactsRepository) {
    instance.mDbContactsRepository = mDbContactsRepository;
  }
}
