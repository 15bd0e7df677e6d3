/*
 * Exposes the module's notification-controller method as a Dagger Factory. The constructor and
 * create() only store the module and the context provider, and each get() pulls the context and
 * calls the module again. It caches nothing, so the single-instance scope on the module method has
 * to be applied around this factory.
 */
package com.android.module;

import android.content.Context;
import com.elrero.DownloadNotificationController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AttachmentControllerModule_GetDownloadNotificationControllerFactory implements Factory<DownloadNotificationController> {
  private final AttachmentControllerModule module;

  private final Provider<Context> contextProvider;

  public AttachmentControllerModule_GetDownloadNotificationControllerFactory(AttachmentControllerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadNotificationController get() {
    return getDownloadNotificationController(module, contextProvider.get());
  }

  public static AttachmentControllerModule_GetDownloadNotificationControllerFactory create(AttachmentControllerModule module, Provider<Context> contextProvider) {
    return new AttachmentControllerModule_GetDownloadNotificationControllerFactory(module, contextProvider);
  }

  /**
   * Lets the component call the module without a factory instance; a null return fails at once
   * with an exception instead of being injected.
   */
  public static DownloadNotificationController getDownloadNotificationController(AttachmentControllerModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.getDownloadNotificationController(context));
  }
}
