/*
 * Dagger members injector for MessageViewFragment that fills the eleven fields it inherits from
 * MessageViewFragmentBase and three of its own. It holds fourteen providers, supplied once through
 * create, and each injectMembers call requests a value from every one. Inherited fields are
 * written through the public static setters of MessageViewFragmentBase_MembersInjector, which
 * accept a MessageViewFragment because it is passed where a MessageViewFragmentBase is expected.
 * The subclass fields use this class's own setters. Base fields are always written first and the
 * three subclass fields last.
 */
package com.android.email.activity;

import com.android.email.Preferences;
import com.android.email.SyncWatcher;
import com.android.emailcommon.provider.AttachmentFileController;
import com.android.emailcommon.provider.AttachmentSaveController;
import com.android.exchange.MessageFetcher;
import com.android.mail.utils.MeetingResponseDelegate;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.security.CertificateManager;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.ews.usecase.DCUseCase;
import com.elrero.util.mime.MimeParser;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageViewFragment_MembersInjector implements MembersInjector<MessageViewFragment> {
  private final Provider<MessageFetcher> mMessageFetcherProvider;

  private final Provider<CertificateManager> mCertificateManagerProvider;

  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<ConnectivityProvider> mProvider;

  private final Provider<SyncWatcher> mSyncWatcherProvider;

  private final Provider<MimeParser> mMimeParserProvider;

  private final Provider<ClassificationStore> mClassificationStoreProvider;

  private final Provider<ClassificationFinder> mClassificationFinderProvider;

  private final Provider<AttachmentFileController> mAttachmentFileControllerProvider;

  private final Provider<AttachmentSaveController> mAttachmentSaveControllerProvider;

  private final Provider<DCUseCase> mDcUseCaseProvider;

  /**
   * Providers for the three fields declared on MessageViewFragment itself; the eleven above mirror
   * the base injector's providers one for one.
   */
  private final Provider<MeetingResponseDelegate> mResponseDelegateProvider;

  private final Provider<DMUseCase> dmUseCaseProvider;

  /**
   * A second Provider of DCUseCase, distinct from mDcUseCaseProvider: that one feeds the inherited
   * mDcUseCase field, this one the subclass field dcUseCase. Both have the same type, so only
   * their position in the parameter lists tells them apart.
   */
  private final Provider<DCUseCase> dcUseCaseProvider;

  /**
   * Arguments are matched by position: mDcUseCaseProvider is the eleventh parameter and
   * dcUseCaseProvider the fourteenth. Because both are Provider of DCUseCase, swapping them would
   * still compile but would route each binding into the other field.
   */
  public MessageViewFragment_MembersInjector(Provider<MessageFetcher> mMessageFetcherProvider,
      Provider<CertificateManager> mCertificateManagerProvider,
      Provider<Preferences> mPreferencesProvider, Provider<ConnectivityProvider> mProvider,
      Provider<SyncWatcher> mSyncWatcherProvider, Provider<MimeParser> mMimeParserProvider,
      Provider<ClassificationStore> mClassificationStoreProvider,
      Provider<ClassificationFinder> mClassificationFinderProvider,
      Provider<AttachmentFileController> mAttachmentFileControllerProvider,
      Provider<AttachmentSaveController> mAttachmentSaveControllerProvider,
      Provider<DCUseCase> mDcUseCaseProvider,
      Provider<MeetingResponseDelegate> mResponseDelegateProvider,
      Provider<DMUseCase> dmUseCaseProvider, Provider<DCUseCase> dcUseCaseProvider) {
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
    this.mResponseDelegateProvider = mResponseDelegateProvider;
    this.dmUseCaseProvider = dmUseCaseProvider;
    this.dcUseCaseProvider = dcUseCaseProvider;
  }

  /**
   * Factory used by the generated component; it forwards all fourteen providers to the constructor
   * in the same order and injects nothing itself.
   */
  public static MembersInjector<MessageViewFragment> create(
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
      Provider<DCUseCase> mDcUseCaseProvider,
      Provider<MeetingResponseDelegate> mResponseDelegateProvider,
      Provider<DMUseCase> dmUseCaseProvider, Provider<DCUseCase> dcUseCaseProvider) { 
    return new MessageViewFragment_MembersInjector(mMessageFetcherProvider, mCertificateManagerProvider, mPreferencesProvider, mProvider, mSyncWatcherProvider, mMimeParserProvider, mClassificationStoreProvider, mClassificationFinderProvider, mAttachmentFileControllerProvider, mAttachmentSaveControllerProvider, mDcUseCaseProvider, mResponseDelegateProvider, dmUseCaseProvider, dcUseCaseProvider);
  }

  @Override
  public void injectMembers(MessageViewFragment instance) {
    // Calls the base injector's static setters instead of holding an instance of that injector, so
    // only this class's providers are consulted. An exception thrown by any get stops the sequence
    // and leaves the fields after it unset.
    MessageViewFragmentBase_MembersInjector.injectMMessageFetcher(instance, mMessageFetcherProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMCertificateManager(instance, mCertificateManagerProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMPreferences(instance, mPreferencesProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMProvider(instance, mProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMSyncWatcher(instance, mSyncWatcherProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMMimeParser(instance, mMimeParserProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMClassificationStore(instance, mClassificationStoreProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMClassificationFinder(instance, mClassificationFinderProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMAttachmentFileController(instance, mAttachmentFileControllerProvider.get());
    MessageViewFragmentBase_MembersInjector.injectMAttachmentSaveController(instance, mAttachmentSaveControllerProvider.get());
    // This get and the dcUseCaseProvider.get below are separate requests, so the two DCUseCase
    // fields hold the same object only if the bindings hand out a shared instance.
    MessageViewFragmentBase_MembersInjector.injectMDcUseCase(instance, mDcUseCaseProvider.get());
    injectMResponseDelegate(instance, mResponseDelegateProvider.get());
    injectDmUseCase(instance, dmUseCaseProvider.get());
    injectDcUseCase(instance, dcUseCaseProvider.get());
  }

  /**
   * Like the base setters, these assign without any check, so a null argument is stored as given.
   */
  public static void injectMResponseDelegate(MessageViewFragment instance,
      MeetingResponseDelegate mResponseDelegate) {
    instance.mResponseDelegate = mResponseDelegate;
  }

  public static void injectDmUseCase(MessageViewFragment instance, DMUseCase dmUseCase) {
    instance.dmUseCase = dmUseCase;
  }

  public static void injectDcUseCase(MessageViewFragment instance, DCUseCase dcUseCase) {
    instance.dcUseCase = dcUseCase;
  }
}
