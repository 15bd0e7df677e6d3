/*
 * Dagger members injector that fills eleven package-visible fields of a MessageViewFragmentBase
 * from javax.inject providers. The generated graph calls create once with one provider per
 * dependency. Each injectMembers call then asks every provider for a value and passes it to a
 * matching static setter, which writes the field directly. The setters are public and static, so
 * injectors for subclasses, such as the MessageViewFragment injector, can fill the inherited
 * fields without building an instance of this class. Beyond the final provider references no state
 * is kept, so one injector can serve any number of fragments.
 */
package com.android.email.activity;

import com.android.email.Preferences;
import com.android.email.SyncWatcher;
import com.android.emailcommon.provider.AttachmentFileController;
import com.android.emailcommon.provider.AttachmentSaveController;
import com.android.exchange.MessageFetcher;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.security.CertificateManager;
import com.elrero.ews.usecase.DCUseCase;
import com.elrero.util.mime.MimeParser;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class MessageViewFragmentBase_MembersInjector implements MembersInjector<MessageViewFragmentBase> {
  /**
   * Each provider field is final and set only in the constructor. No provider is queried until
   * injectMembers runs, so building the injector creates no dependency.
   */
  private final Provider<MessageFetcher> mMessageFetcherProvider;

  private final Provider<CertificateManager> mCertificateManagerProvider;

  private final Provider<Preferences> mPreferencesProvider;

  /**
   * Supplies the ConnectivityProvider that ends up in the fragment's field named mProvider.
   */
  private final Provider<ConnectivityProvider> mProvider;

  private final Provider<SyncWatcher> mSyncWatcherProvider;

  private final Provider<MimeParser> mMimeParserProvider;

  private final Provider<ClassificationStore> mClassificationStoreProvider;

  private final Provider<ClassificationFinder> mClassificationFinderProvider;

  private final Provider<AttachmentFileController> mAttachmentFileControllerProvider;

  private final Provider<AttachmentSaveController> mAttachmentSaveControllerProvider;

  private final Provider<DCUseCase> mDcUseCaseProvider;

  /**
   * The constructor and create take the same eleven providers in the same order, and create
   * forwards them by position. All eleven types differ, so mismatching the two signatures fails to
   * compile rather than misrouting a dependency.
   */
  public MessageViewFragmentBase_MembersInjector(Provider<MessageFetcher> mMessageFetcherProvider,
      Provider<CertificateManager> mCertificateManagerProvider,
      Provider<Preferences> mPreferencesProvider, Provider<ConnectivityProvider> mProvider,
      Provider<SyncWatcher> mSyncWatcherProvider, Provider<MimeParser> mMimeParserProvider,
      Provider<ClassificationStore> mClassificationStoreProvider,
      Provider<ClassificationFinder> mClassificationFinderProvider,
      Provider<AttachmentFileController> mAttachmentFileControllerProvider,
      Provider<AttachmentSaveController> mAttachmentSaveControllerProvider,
      Provider<DCUseCase> mDcUseCaseProvider) {
    this.mMessageFetcherProvider = mMessageFetcherProvider;
    this.mCertificateManagerProvider = mCertificateManagerProvider;
    this.mPreferencesProvider = mPreferencesProvider;
    this.mProvider = mProvider;
    this.mSyncWatcherProvider = mSyncWatcherProvider;
    this.mMimeParserProvider = mMimeParserProvider;
    this.mClassificationStoreProvider = mClassificationStoreProvider;
    this.mClassificationFinderProvider = mClassificationFinderProvider;
    this.mAttachmentFileControllerProvider = mAttachmentFileControllerProvider;
    this.mAttachmentSaveControllerProvider = mAttachmentSaveControllerProvider;
    this.mDcUseCaseProvider = mDcUseCaseProvider;
  }

  /**
   * Static factory that the generated component uses instead of the constructor; it only wraps the
   * providers and performs no injection.
   */
  public static MembersInjector<MessageViewFragmentBase> create(
      Provider<MessageFetcher> mMessageFetcherProvider,
      Provider<CertificateManager> mCertificateManagerProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<ConnectivityProvider> mProvider,
      Provider<SyncWatcher> mSyncWatcherProvider,
      Provider<MimeParser> mMimeParserProvider,
      Provider<ClassificationStore> mClassificationStoreProvider,
      Provider<ClassificationFinder> mClassificationFinderProvider,
      Provider<AttachmentFileController> mAttachmentFileControllerProvider,
      Provider<AttachmentSaveController> mAttachmentSaveControllerProvider,
      Provider<DCUseCase> mDcUseCaseProvider) { 
    return new MessageViewFragmentBase_MembersInjector(mMessageFetcherProvider, mCertificateManagerProvider, mPreferencesProvider, mProvider, mSyncWatcherProvider, mMimeParserProvider, mClassificationStoreProvider, mClassificationFinderProvider, mAttachmentFileControllerProvider, mAttachmentSaveControllerProvider, mDcUseCaseProvider);
  }

  @Override
  public void injectMembers(MessageViewFragmentBase instance) {
    // Every line calls get on its provider, so each injectMembers call requests values anew;
    // whether the same object comes back depends on how the binding is scoped. Fields are written
    // in this order, and an exception from any get leaves the later fields unset.
    injectMMessageFetcher(instance, mMessageFetcherProvider.get());
    injectMCertificateManager(instance, mCertificateManagerProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMProvider(instance, mProvider.get());
    injectMSyncWatcher(instance, mSyncWatcherProvider.get());
    injectMMimeParser(instance, mMimeParserProvider.get());
    injectMClassificationStore(instance, mClassificationStoreProvider.get());
    injectMClassificationFinder(instance, mClassificationFinderProvider.get());
    injectMAttachmentFileController(instance, mAttachmentFileControllerProvider.get());
    injectMAttachmentSaveController(instance, mAttachmentSaveControllerProvider.get());
    injectMDcUseCase(instance, mDcUseCaseProvider.get());
  }

  /**
   * Writes the field without any check, so a null argument is stored as given. The field cannot be
   * private, or this direct assignment would not compile.
   */
  public static void injectMMessageFetcher(MessageViewFragmentBase instance,
      MessageFetcher mMessageFetcher) {
    instance.mMessageFetcher = mMessageFetcher;
  }

  public static void injectMCertificateManager(MessageViewFragmentBase instance,
      CertificateManager mCertificateManager) {
    instance.mCertificateManager = mCertificateManager;
  }

  public static void injectMPreferences(MessageViewFragmentBase instance,
      Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMProvider(MessageViewFragmentBase instance,
      ConnectivityProvider mProvider) {
    instance.mProvider = mProvider;
  }

  /**
   * The qualifier marks that the SyncWatcher reaching this field comes from the binding named ui;
   * the assignment below does not read the annotation.
   */
  @Named("ui")
  public static void injectMSyncWatcher(MessageViewFragmentBase instance,
      SyncWatcher mSyncWatcher) {
    instance.mSyncWatcher = mSyncWatcher;
  }

  public static void injectMMimeParser(MessageViewFragmentBase instance, MimeParser mMimeParser) {
    instance.mMimeParser = mMimeParser;
  }

  public static void injectMClassificationStore(MessageViewFragmentBase instance,
      ClassificationStore mClassificationStore) {
    instance.mClassificationStore = mClassificationStore;
  }

  public static void injectMClassificationFinder(MessageViewFragmentBase instance,
      ClassificationFinder mClassificationFinder) {
    instance.mClassificationFinder = mClassificationFinder;
  }

  public static void injectMAttachmentFileController(MessageViewFragmentBase instance,
      AttachmentFileController mAttachmentFileController) {
    instance.mAttachmentFileController = mAttachmentFileController;
  }

  public static void injectMAttachmentSaveController(MessageViewFragmentBase instance,
      AttachmentSaveController mAttachmentSaveController) {
    instance.mAttachmentSaveController = mAttachmentSaveController;
  }

  /**
   * Fills mDcUseCase on the base type. The MessageViewFragment injector calls this too and
   * separately sets that subclass's own dcUseCase field.
   */
  public static void injectMDcUseCase(MessageViewFragmentBase instance, DCUseCase mDcUseCase) {
    instance.mDcUseCase = mDcUseCase;
  }
}
