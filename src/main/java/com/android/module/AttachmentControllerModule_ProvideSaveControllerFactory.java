/*
 * Exposes the module's save-controller method as a Dagger Factory. Each get() resolves the context
 * and the notification controller, then lets the module choose the Q or legacy save controller
 * from the running platform level. The factory holds only the module and providers, so the
 * platform check runs again on every call.
 */
package com.android.module;

import android.content.Context;
import com.android.emailcommon.provider.AttachmentSaveController;
import com.elrero.DownloadNotificationController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AttachmentControllerModule_ProvideSaveControllerFactory implements Factory<AttachmentSaveController> {
  private final AttachmentControllerModule module;

  private final Provider<Context> contextProvider;
  /**
   * Normally yields the one scoped notification controller, so repeated get() calls share it while
   * receiving fresh save controllers.
   */
  private final Provider<DownloadNotificationController> downloadNotificationControllerProvider;

  public AttachmentControllerModule_ProvideSaveControllerFactory(AttachmentControllerModule module, Provider<Context> contextProvider, Provider<DownloadNotificationController> downloadNotificationControllerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.downloadNotificationControllerProvider = downloadNotificationControllerProvider;
  }

  @Override
  public AttachmentSaveController get() {
    return provideSaveController(module, contextProvider.get(), downloadNotificationControllerProvider.get());
  }

  public static AttachmentControllerModule_ProvideSaveControllerFactory create(AttachmentControllerModule module, Provider<Context> contextProvider, Provider<DownloadNotificationController> downloadNotificationControllerProvider) {
    return new AttachmentControllerModule_ProvideSaveControllerFactory(module, contextProvider, downloadNotificationControllerProvider);
  }

  /**
   * Static entry point for the component; a null save controller is rejected with an exception
   * rather than injected.
   */
  public static AttachmentSaveController provideSaveController(AttachmentControllerModule instance, Context context, DownloadNotificationController downloadNotificationController) {
    return Preconditions.checkNotNullFromProvides(instance.provideSaveController(context, downloadNotificationController));
  }
}
