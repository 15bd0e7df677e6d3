/*
 * Adds an exchange-type account to the system AccountManager, sends the account-list change
 * broadcast and idles the main looper so the receiver runs. It then checks which service the
 * pending job names. Robolectric's scheduler only records that job, so the test runs the job
 * service's onHandleWork itself, with the broadcast intent wrapped as an extra.
 */
package com.android.email.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.android.app.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A system account change reaches the reconciler: the receiver queues the job whose work reconciles. */
@RunWith(AppTestRunner.class)
public class EmailBroadcastReceiverTest {
    private final Context mContext = ApplicationProvider.getApplicationContext();

    @Test
    public void accountChangeIsQueuedAndItsWorkRemovesTheOrphanAccount() {
        Bundle options = new Bundle();
        // The account exists only in the system AccountManager, with nothing in the app's own data
        // behind it; that is what the handled work is expected to remove.
        options.putString(MiEasAuthenticatorService.OPTIONS_USERNAME, "orphan@example.com");
        options.putString(MiEasAuthenticatorService.OPTIONS_PASSWORD, "secret");
        MiEasAuthenticatorService.addAccountExplicitly(mContext, options);
        Intent changed = new Intent("android.accounts.LOGIN_ACCOUNTS_CHANGED");

        mContext.sendBroadcast(changed);
        // sendBroadcast only queues delivery on the main looper; without idling, the receiver has
        // not run and no job is pending.
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler jobs = mContext.getSystemService(JobScheduler.class);
        // The pending job is looked up by id and must name the job service class, so the receiver
        // scheduled work rather than handling the change inline.
        assertEquals(EmailBroadcastProcessorJobService.class.getName(),
                shadowOf(jobs).getPendingJob(652).getService().getClassName());

        // The job hands its service the work the receiver queued.
        Robolectric.buildService(EmailBroadcastProcessorJobService.class).create().get().onHandleWork(
                new Intent(mContext, EmailBroadcastProcessorJobService.class)
                        .setAction("broadcast_receiver").putExtra(Intent.EXTRA_INTENT, changed));
        // Zero accounts of this type remain, so handling the wrapped broadcast removed the orphan.
        assertEquals(0, AccountManager.get(mContext).getAccountsByType("com.mi.exchange").length);
    }
}
