/*
 * Fills the dependency fields of a MessageCompose instance under Dagger's MembersInjector
 * contract. One Provider per dependency is captured at construction, normally through create.
 * injectMembers later asks each provider for a value and passes it to a static setter that writes
 * one field of the activity. The injector holds no other state, so one injector can serve many
 * MessageCompose instances. Each call fetches values from the providers anew, and whether those
 * values are shared instances depends on how each provider is bound.
 */
package com.android.email.activity;

import com.android.email.AccountPreferences;
import com.android.email.Controller;
import com.android.email.Preferences;
import com.android.emailcommon.provider.AttachmentFileController;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailcommon.repository.DbMessagesRepository;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.account.AccountManager;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.smime.SmimeKeyChainChecker;
import com.elrero.ews.mail.usecase.DMUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageCompose_MembersInjector implements MembersInjector<MessageCompose> {
  /**
   * Each provider is kept unresolved, so get() runs only when injectMembers is called, not when
   * the injector is built. All fields are final and are set once in the constructor.
   */
  private final Provider<AccountPreferences> mPreferencesProvider;

  private final Provider<Controller> mControllerProvider;

  private final Provider<Preferences> mGeneralPreferencesProvider;

  private final Provider<CertificateManager> mCertificateManagerProvider;

  private final Provider<SmimeKeyChainChecker> mSmimeKeyChainCheckerProvider;

  private final Provider<ClassificationStore> mClassificationStoreProvider;

  private final Provider<ClassificationFinder> mClassificationFinderProvider;

  private final Provider<AccountManager> mAccountManagerProvider;

  private final Provider<DMUseCase> dmUseCaseProvider;

  private final Provider<DbMessagesRepository> dbMessagesRepositoryProvider;

  private final Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider;

  private final Provider<DbAccountsRepository> mAccountsRepositoryProvider;

  /**
   * This is a second provider of the same DbMailboxesRepository type. It backs
   * mDbMailboxesRepository, while the provider above backs dbMailboxesRepository, so the two
   * fields are filled by separate get() calls.
   */
  private final Provider<DbMailboxesRepository> mDbMailboxesRepositoryProvider;

  private final Provider<AttachmentFileController> mAttachmentFileControllerProvider;

  /**
   * Arguments are positional, and two of them share the type DbMailboxesRepository. Swapping those
   * two still compiles but sends each provider to the other field, so keep the parameter order
   * identical to create and to the field list.
   */
  public MessageCompose_MembersInjector(Provider<AccountPreferences> mPreferencesProvider,
      Provider<Controller> mControllerProvider,
      Provider<Preferences> mGeneralPreferencesProvider,
      Provider<CertificateManager> mCertificateManagerProvider,
      Provider<SmimeKeyChainChecker> mSmimeKeyChainCheckerProvider,
      Provider<ClassificationStore> mClassificationStoreProvider,
      Provider<ClassificationFinder> mClassificationFinderProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<DMUseCase> dmUseCaseProvider,
      Provider<DbMessagesRepository> dbMessagesRepositoryProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<DbAccountsRepository> mAccountsRepositoryProvider,
      Provider<DbMailboxesRepository> mDbMailboxesRepositoryProvider,
      Provider<AttachmentFileController> mAttachmentFileControllerProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
    this.mControllerProvider = mControllerProvider;
    this.mGeneralPreferencesProvider = mGeneralPreferencesProvider;
    this.mCertificateManagerProvider = mCertificateManagerProvider;
    this.mSmimeKeyChainCheckerProvider = mSmimeKeyChainCheckerProvider;
    this.mClassificationStoreProvider = mClassificationStoreProvider;
    this.mClassificationFinderProvider = mClassificationFinderProvider;
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.dmUseCaseProvider = dmUseCaseProvider;
    this.dbMessagesRepositoryProvider = dbMessagesRepositoryProvider;
    this.dbMailboxesRepositoryProvider = dbMailboxesRepositoryProvider;
    this.mAccountsRepositoryProvider = mAccountsRepositoryProvider;
    this.mDbMailboxesRepositoryProvider = mDbMailboxesRepositoryProvider;
    this.mAttachmentFileControllerProvider = mAttachmentFileControllerProvider;
  }

  /**
   * This static factory only forwards its fourteen providers, in the same order, to the
   * constructor. It adds no checks, so a null provider is stored as is and fails only when
   * injectMembers calls get() on it.
   */
  public static MembersInjector<MessageCompose> create(
      Provider<AccountPreferences> mPreferencesProvider,
      Provider<Controller> mControllerProvider,
      Provider<Preferences> mGeneralPreferencesProvider,
      Provider<CertificateManager> mCertificateManagerProvider,
      Provider<SmimeKeyChainChecker> mSmimeKeyChainCheckerProvider,
      Provider<ClassificationStore> mClassificationStoreProvider,
      Provider<ClassificationFinder> mClassificationFinderProvider,
      Provider<AccountManager> mAccountManagerProvider,
      Provider<DMUseCase> dmUseCaseProvider,
      Provider<DbMessagesRepository> dbMessagesRepositoryProvider,
      Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider,
      Provider<DbAccountsRepository> mAccountsRepositoryProvider,
      Provider<DbMailboxesRepository> mDbMailboxesRepositoryProvider,
      Provider<AttachmentFileController> mAttachmentFileControllerProvider) {
    return new MessageCompose_MembersInjector(mPreferencesProvider, mControllerProvider, mGeneralPreferencesProvider, mCertificateManagerProvider, mSmimeKeyChainCheckerProvider, mClassificationStoreProvider, mClassificationFinderProvider, mAccountManagerProvider, dmUseCaseProvider, dbMessagesRepositoryProvider, dbMailboxesRepositoryProvider, mAccountsRepositoryProvider, mDbMailboxesRepositoryProvider, mAttachmentFileControllerProvider);
  }

  @Override
  public void injectMembers(MessageCompose instance) {
    // Values are fetched and written one at a time in this order. If a provider's get() throws,
    // the fields set before it stay assigned and the rest keep their previous values. Injection
    // only writes fields and calls no method on the activity.
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMController(instance, mControllerProvider.get());
    injectMGeneralPreferences(instance, mGeneralPreferencesProvider.get());
    injectMCertificateManager(instance, mCertificateManagerProvider.get());
    injectMSmimeKeyChainChecker(instance, mSmimeKeyChainCheckerProvider.get());
    injectMClassificationStore(instance, mClassificationStoreProvider.get());
    injectMClassificationFinder(instance, mClassificationFinderProvider.get());
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectDmUseCase(instance, dmUseCaseProvider.get());
    injectDbMessagesRepository(instance, dbMessagesRepositoryProvider.get());
    injectDbMailboxesRepository(instance, dbMailboxesRepositoryProvider.get());
    injectMAccountsRepository(instance, mAccountsRepositoryProvider.get());
    injectMDbMailboxesRepository(instance, mDbMailboxesRepositoryProvider.get());
    // This is the last step. When it returns, each of the fourteen fields holds the value its
    // provider returned during this call.
    injectMAttachmentFileController(instance, mAttachmentFileControllerProvider.get());
  }

  /**
   * Each static setter writes exactly one field and bypasses the providers, so it can be called on
   * its own to supply or replace a single dependency. It performs no validation and will assign
   * null.
   */
  public static void injectMPreferences(MessageCompose instance, AccountPreferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMController(MessageCompose instance, Controller mController) {
    instance.mController = mController;
  }

  public static void injectMGeneralPreferences(MessageCompose instance,
      Preferences mGeneralPreferences) {
    instance.mGeneralPreferences = mGeneralPreferences;
  }

  public static void injectMCertificateManager(MessageCompose instance,
      CertificateManager mCertificateManager) {
    instance.mCertificateManager = mCertificateManager;
  }

  public static void injectMSmimeKeyChainChecker(MessageCompose instance,
      SmimeKeyChainChecker mSmimeKeyChainChecker) {
    instance.mSmimeKeyChainChecker = mSmimeKeyChainChecker;
  }

  public static void injectMClassificationStore(MessageCompose instance,
      ClassificationStore mClassificationStore) {
    instance.mClassificationStore = mClassificationStore;
  }

  public static void injectMClassificationFinder(MessageCompose instance,
      ClassificationFinder mClassificationFinder) {
    instance.mClassificationFinder = mClassificationFinder;
  }

  public static void injectMAccountManager(MessageCompose instance, AccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectDmUseCase(MessageCompose instance, DMUseCase dmUseCase) {
    instance.dmUseCase = dmUseCase;
  }

  public static void injectDbMessagesRepository(MessageCompose instance,
      DbMessagesRepository dbMessagesRepository) {
    instance.dbMessagesRepository = dbMessagesRepository;
  }

  public static void injectDbMailboxesRepository(MessageCompose instance,
      DbMailboxesRepository dbMailboxesRepository) {
    instance.dbMailboxesRepository = dbMailboxesRepository;
  }

  public static void injectMAccountsRepository(MessageCompose instance,
      DbAccountsRepository mAccountsRepository) {
    instance.mAccountsRepository = mAccountsRepository;
  }

  public static void injectMDbMailboxesRepository(MessageCompose instance,
      DbMailboxesRepository mDbMailboxesRepository) {
    instance.mDbMailboxesRepository = mDbMailboxesRepository;
  }

  public static void injectMAttachmentFileController(MessageCompose instance,
      AttachmentFileController mAttachmentFileController) {
    instance.mAttachmentFileController = mAttachmentFileController;
  }
}
