/*
 * Fills the three injected fields of AttachmentDownloadJobIntentService from Dagger providers. The
 * constructor, or create, stores one provider per field. injectMembers then asks each provider for
 * a value and assigns it directly to the field, which works because those fields are
 * package-visible. Each static inject method sets a single field and can also be called on its
 * own.
 */
package com.android.email.service.attachment;

import com.android.email.service.INotificationController;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.elrero.ews.mail.usecase.DMUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AttachmentDownloadJobIntentService_MembersInjector implements MembersInjector<AttachmentDownloadJobIntentService> {
  private final Provider<INotificationController> iNotifControllerProvider;

  private final Provider<DMUseCase> dmUseCaseProvider;

  private final Provider<DbMailboxesRepository> mailboxesRepositoryProvider;

  public AttachmentDownloadJobIntentService_MembersInjector(
      Provider<INotificationController> iNotifControllerProvider,
      Provider<DMUseCase> dmUseCaseProvider,
      Provider<DbMailboxesRepository> mailboxesRepositoryProvider) {
    this.iNotifControllerProvider = iNotifControllerProvider;
    this.dmUseCaseProvider = dmUseCaseProvider;
    this.mailboxesRepositoryProvider = mailboxesRepositoryProvider;
  }

  public static MembersInjector<AttachmentDownloadJobIntentService> create(
      Provider<INotificationController> iNotifControllerProvider,
      Provider<DMUseCase> dmUseCaseProvider,
      Provider<DbMailboxesRepository> mailboxesRepositoryProvider) {
    return new AttachmentDownloadJobIntentService_MembersInjector(iNotifControllerProvider, dmUseCaseProvider, mailboxesRepositoryProvider);
  }

  @Override
  public void injectMembers(AttachmentDownloadJobIntentService instance) {
    // Calls get() on every provider each time, so an instance receives whatever each provider
    // returns at that moment, assigned in the order controller, use case, repository.
    injectINotifController(instance, iNotifControllerProvider.get());
    injectDmUseCase(instance, dmUseCaseProvider.get());
    injectMailboxesRepository(instance, mailboxesRepositoryProvider.get());
  }

  public static void injectINotifController(AttachmentDownloadJobIntentService instance,
      INotificationController iNotifController) {
    instance.iNotifController = iNotifController;
  }

  public static void injectDmUseCase(AttachmentDownloadJobIntentService instance,
      DMUseCase dmUseCase) {
    instance.dmUseCase = dmUseCase;
  }

  public static void injectMailboxesRepository(AttachmentDownloadJobIntentService instance,
      DbMailboxesRepository mailboxesRepository) {
    instance.mailboxesRepository = mailboxesRepository;
  }
}
