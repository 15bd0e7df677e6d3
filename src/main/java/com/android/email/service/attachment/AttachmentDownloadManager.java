/*
 * Schedules and controls background attachment downloads. attachmentChanged restores the changed
 * attachment off the UI thread. When a download flag is set, it enqueues the attachment as work
 * for AttachmentDownloadJobIntentService and makes sure a helper JobScheduler job is pending. The
 * helper job is scheduled only while its component is enabled or in its default state, and
 * setAttachmentDownloadServiceState switches both components together. The queue queries delegate
 * to the service's static shared queue.
 */
package com.android.email.service.attachment;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.utility.Utility;
import com.elrero.androidcommon.utils.AsyncUtils;
import com.elrero.logger.Logger;

import java.util.List;

public class AttachmentDownloadManager {
    private static final Logger L = Logger.create("AttachmentDownload");

    /**
     * Id of the helper job in JobScheduler; schedule, cancel and the pending-job scan in
     * scheduleServiceIfMissing all use it.
     */
    private final static int ATTACHMENT_DOWNLOAD_JOB_ID = 720311864;

    public static void startAttachmentDownloadService(Context context) {
        // A latency of 0 lets the job run as soon as its network constraint is met.
        startAttachmentDownloadService(context, 0);
    }

    public static void startAttachmentDownloadService(Context context, long latency) {
        ComponentName serviceComponent = new ComponentName(context, EnqueueHelperJobService.class);
        PackageManager pm = context.getPackageManager();
        // The explicit ENABLED state and the manifest default pass; otherwise nothing is scheduled.
        int componentState = pm.getComponentEnabledSetting(serviceComponent);
        if (componentState != PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                && componentState != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            L.w("EnqueueHelperJobService is disabled");
            return;
        }
        L.d("Schedule attachment download");
        // Scheduling with an id already in use replaces the earlier job, so repeated calls keep a
        // single helper job.
        JobInfo.Builder builder = new JobInfo.Builder(ATTACHMENT_DOWNLOAD_JOB_ID, serviceComponent);
        builder.setMinimumLatency(latency);
        // Any connected network satisfies the job, so it waits while the device has no network.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    public static void setAttachmentDownloadServiceState(Context context, PackageManager pm, boolean enabled) {
        Utility.switchComponentState(context, pm, enabled, AttachmentDownloadJobIntentService.class);
        Utility.switchComponentState(context, pm, enabled, EnqueueHelperJobService.class);
    }

    public static void stopAttachmentDownloadService(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancels only the helper job's id; work enqueued under the service's own job id is not
        // affected by this call.
        jobScheduler.cancel(ATTACHMENT_DOWNLOAD_JOB_ID);
    }

    private static void startAttachmentDownloadService(Context context, EmailContent.Attachment att) {
        L.d("Start with attachment for %s", att);

        Intent downloadIntent = new Intent()
                .putExtra(AttachmentDownloadJobIntentService.EXTRA_ATTACHMENT, att);

        // The attachment is enqueued first, and the helper job is scheduled only if none is
        // pending, so a pending job's latency is not replaced.
        AttachmentDownloadJobIntentService.enqueueWork(context, downloadIntent);
        scheduleServiceIfMissing(context);
    }

    private static void scheduleServiceIfMissing(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        boolean downloadServiceIsScheduled = false;
        for (JobInfo jobInfo : pendingJobs) {
            final int schedJobId = jobInfo.getId();
            // Only the id is compared, so any pending job with this id counts, whatever its
            // latency.
            if (ATTACHMENT_DOWNLOAD_JOB_ID == schedJobId) {
                downloadServiceIsScheduled = true;
                break;
            }
        }

        if (!downloadServiceIsScheduled) {
            startAttachmentDownloadService(context);
        }
    }


    /**
     * This can be called from UI thread (strict mode)
     */
    public static void attachmentChanged(Context context, long id, int flags) {
        L.d("attachmentChanged %d", id);
        AsyncUtils.runAsync(() -> {
            // The database read runs on AsyncTask's serial executor rather than the calling
            // thread, which lets the UI thread call this method.
            final EmailContent.Attachment att = EmailContent.Attachment.restoreAttachmentWithId(context, id);
            if (att == null) {
                return;
            }
            // Only react to requests that are specifically download-related
            att.mFlags = flags;
            // The passed flags overwrite the stored ones, so getPriority sees this request. The
            // test passes when bit 2 or bit 4 is set: flags 4 gives 4 > 0 and starts a download,
            // while flags 1 gives 0 and does nothing.
            if ((flags & 6) > 0) {
                startAttachmentDownloadService(context, att);
            }
        }, AsyncTask.SERIAL_EXECUTOR);
    }


    public static boolean cancelQueuedAttachment(long id) {
        // This and the next two methods read static state, so they answer from the shared queue
        // whether or not a service instance exists.
        return AttachmentDownloadJobIntentService.cancelQueuedAttachment(id);
    }

    public static boolean isAttachmentQueued(long id) {
        return AttachmentDownloadJobIntentService.isAttachmentQueued(id);
    }

    public static int getQueueSize() {
        return AttachmentDownloadJobIntentService.getQueueSize();
    }
}
