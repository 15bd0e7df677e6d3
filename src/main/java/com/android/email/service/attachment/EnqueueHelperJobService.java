package com.android.email.service.attachment;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elrero.logger.Logger;

public class EnqueueHelperJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // enqueueWork will not work if the download service is disabled.
        // Detect this case and emit a log message
        final ComponentName downloadServiceComponent = new ComponentName(this, AttachmentDownloadJobIntentService.class);
        int componentState = getPackageManager().getComponentEnabledSetting(downloadServiceComponent);
        // Any state other than enabled or the manifest default ends the job here, because
        // enqueueing to a disabled service would not run.
        if (componentState != PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                && componentState != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            Logger.create(EnqueueHelperJobService.class).w("AttachmentDownloadJobIntentService is disabled");
            return false;
        }

        AttachmentDownloadJobIntentService.enqueueWork(this, new Intent());
        // Work is handed off synchronously, so the job reports itself finished at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Asks the scheduler to reschedule if stopped early.
        return true;
    }
}
