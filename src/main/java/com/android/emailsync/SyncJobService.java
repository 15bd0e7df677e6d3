/*
 * Job service that, while the app is in the background, asks the system to sync each main account
 * whose sync interval is -2, which the logs call push. setupSyncJob schedules at most one
 * network-bound job. onStartJob does the work on an IO thread and ends by asking for a retry, so
 * the job keeps recurring under exponential backoff rather than on a fixed period.
 */
package com.android.emailsync;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.android.email.di.EmailComponent;
import com.android.emailcommon.provider.Account;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.core.account.AccountUtils;
import com.elrero.lifecycle.LifecycleHandler;
import com.elrero.logger.Logger;

import dagger.Component;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class SyncJobService extends JobService {

    private static final Logger L = Logger.create(SyncJobService.class);

    @Inject
    LifecycleHandler mLifecycleHandler;
    @Inject
    PersistentStorage mPersistenceStorage;

    public SyncJobService() {
        // Fields are injected at construction from the EmailComponent held by Holder, so that
        // component must be registered before the system creates the service.
        DaggerSyncJobService_BinderComponent.builder().emailComponent(Holder.get(EmailComponent.class)).build().inject(this);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        L.d("Do work");

        Completable.fromCallable(() -> {
            for(Account account : Account.getMainAccounts(getContentResolver())) {
                if(!mLifecycleHandler.isAppInForeground() && account != null && account.mSyncInterval == -2 ) {
                    final android.accounts.Account aa = AccountUtils.getAndroidAccount(account.mEmailAddress);
                    // Accounts whose sync is already pending or running are skipped, which avoids
                    // duplicate requests for the same provider authority.
                    if (!AccountUtils.isSyncStatusPendingOrActive(aa, "com.android.mi.email.provider")) {
                        ContentResolver.requestSync(aa, "com.android.mi.email.provider", Bundle.EMPTY);
                    }
                }else L.d("App is in foreground or account is " + (account == null ? "null" : ("sync interval = " + account.mSyncInterval) ) );
            }
            L.d("Retry after backoff");
            // Passing true reschedules the job by its backoff criteria, starting at 30 seconds and
            // doubling: 30 s, 60 s, 120 s and so on, for as long as each run ends here.
            jobFinished(params, true);
            return null;
        })
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, L::e);

        // True tells the system the work continues on another thread, so the job stays active
        // until jobFinished is called.
        return true;
    }

    public static void setupSyncJob(Context context) {
        L.d("Setup sync job");

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        // Cancelling first leaves no job scheduled when no account uses interval -2.
        jobScheduler.cancel(SYNC_JOB_ID);

        for(Account account : Account.getMainAccounts(context.getContentResolver())) {
            if(account.mSyncInterval == -2) {
                JobInfo jobInfo = new JobInfo.Builder(SYNC_JOB_ID, new ComponentName(context, SyncJobService.class))
                        .setBackoffCriteria(30_000, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .build();
                jobScheduler.schedule(jobInfo);
                L.d("Sync job scheduled, at least one account sync is PUSH");
                // One job covers every account, so scheduling stops at the first match. Each
                // account checked before it logs a warning.
                break;
            } else L.w("Sync job not scheduled, account sync is not PUSH");
        }

    }

    /**
     * Returning true asks the system to reschedule the job when it stops it early.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // called when the system stops the job before it finished
        return true;
    }

    @Component(dependencies = {EmailComponent.class})
    @ActivityScope
    interface BinderComponent {
        void inject(SyncJobService syncJobService);
    }

    private static final int SYNC_JOB_ID = 1580400979;
}
