/*
 * Supplies the attachment helpers to Dagger: one shared download-notification controller, a file
 * controller backed by the attachments repository, and a save controller picked by platform level.
 * The save controller is handed the shared notification controller, so save controllers built from
 * one component report through the same notification controller.
 */
package com.android.module;


import android.content.Context;
import android.os.Build;

import com.android.emailcommon.provider.AttachmentFileController;
import com.android.emailcommon.provider.AttachmentSaveAndroidQController;
import com.android.emailcommon.provider.AttachmentSaveLegacyController;
import com.android.emailcommon.provider.AttachmentSaveController;
import com.android.emailcommon.repository.DbAttachmentsRepository;
import com.elrero.DownloadNotificationController;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class AttachmentControllerModule {

    @Provides
    @Singleton
    public DownloadNotificationController getDownloadNotificationController(@Named("application") Context context) {
        // Scoped as a single instance, so every save controller built from this component shares
        // this notification controller.
        return new DownloadNotificationController(context, 0);
    }

    /**
     * Unscoped, so each injection point gets a new file controller over the injected repository.
     */
    @Provides
    public AttachmentFileController provideController(@Named("application") Context context,
            DbAttachmentsRepository attachmentsRepository) {
        return new AttachmentFileController(context, attachmentsRepository);
    }

    @Provides
    public AttachmentSaveController provideSaveController(@Named("application") Context context,
            DownloadNotificationController downloadNotificationController) {
        // Android 10 (Q, API 29) and later get the Q controller and older releases the legacy one;
        // for example, SDK_INT 28 yields AttachmentSaveLegacyController.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new AttachmentSaveAndroidQController(context, downloadNotificationController)
                : new AttachmentSaveLegacyController(context, downloadNotificationController);
    }
}
