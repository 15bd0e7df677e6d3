/*
 * Defers an Exchange ping request through JobScheduler. scheduleRequestPing stores the account
 * name and delay in a job's persisted extras; when the job runs, onStartJob rebuilds an Account
 * from those extras and passes it with the same delay to EasPing.requestPing. The job bundle is
 * the only data passed between the two methods.
 */
package com.android.exchange.service;

import android.accounts.Account;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import java.util.Objects;

import com.android.exchange.eas.EasPing;
import com.elrero.logger.Logger;
import com.elrero.util.SensitiveStringUtils;

public class RequestPingJobService extends JobService {
    private static final Logger L = Logger.create(RequestPingJobService.class);

    private static final String EXTRA_ACCOUNT_NAME = "ACCOUNT_NAME";
    private static final String EXTRA_PING_DELAY = "PING_DELAY";

    public static final int ID = 354176442;

    /**
     * Schedules a one-shot job that runs no sooner than delay ms from now and only with a network.
     * The ID is derived from the account, so a new request replaces any pending one for that account.
     */
    static void scheduleRequestPing(Context context, String accountName, long delay) {
        L.i("PSS Scheduling a delayed ping acct: %s delay %d",
                SensitiveStringUtils.hashOf(accountName), delay);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString(EXTRA_ACCOUNT_NAME, accountName);
        bundle.putLong(EXTRA_PING_DELAY, delay);
        // Objects.hashCode gives 0 for a null name, so that job uses ID itself; otherwise the sum
        // is ordinary int addition and may wrap, e.g. a name hashing to 5 yields 354176447.
        JobInfo info = new JobInfo.Builder(ID + Objects.hashCode(accountName),
                new ComponentName(context, RequestPingJobService.class))
                .setExtras(bundle)
                .setMinimumLatency(delay)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        // Without a JobScheduler service the request is dropped without notice.
        if (scheduler != null) {
            scheduler.schedule(info);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        L.d("Restarting ping");
        PersistableBundle extras = params.getExtras();
        // The account type is fixed here; only the name comes from the extras.
        Account account = new Account(extras.getString(EXTRA_ACCOUNT_NAME), "com.mi.exchange");

        // A missing delay extra falls back to 0.
        EasPing.requestPing(account, extras.getLong(EXTRA_PING_DELAY, 0L));
        // False tells the system the work finished inside this call, so the job ends at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False means a stopped job is not rescheduled.
        return false;
    }
}
