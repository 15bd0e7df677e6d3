/*
 * Exposes the module's file-controller method as a Dagger Factory. Each get() pulls a context and
 * a repository from their providers and asks the module for a new controller, since the binding is
 * unscoped. create() and the constructor only keep the module and the two providers for later
 * calls.
 */
package com.android.module;

import android.content.Context;
import com.android.emailcommon.provider.AttachmentFileController;
import com.android.emailcommon.repository.DbAttachmentsRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AttachmentControllerModule_ProvideControllerFactory implements Factory<AttachmentFileController> {
  private final AttachmentControllerModule module;

  private final Provider<Context> contextProvider;
  /**
   * Resolved on every get(), so the repository's own scope decides whether controllers share one
   * repository.
   */
  private final Provider<DbAttachmentsRepository> attachmentsRepositoryProvider;

  public AttachmentControllerModule_ProvideControllerFactory(AttachmentControllerModule module, Provider<Context> contextProvider, Provider<DbAttachmentsRepository> attachmentsRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.attachmentsRepositoryProvider = attachmentsRepositoryProvider;
  }

  @Override
  public AttachmentFileController get() {
    return provideController(module, contextProvider.get(), attachmentsRepositoryProvider.get());
  }

  public static AttachmentControllerModule_ProvideControllerFactory create(AttachmentControllerModule module, Provider<Context> contextProvider, Provider<DbAttachmentsRepository> attachmentsRepositoryProvider) {
    return new AttachmentControllerModule_ProvideControllerFactory(module, contextProvider, attachmentsRepositoryProvider);
  }

  /**
   * Static path used when no factory object is needed; a null from the module raises an exception
   * here.
   */
  public static AttachmentFileController provideController(AttachmentControllerModule instance, Context context, DbAttachmentsRepository attachmentsRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideController(context, attachmentsRepository));
  }
}
