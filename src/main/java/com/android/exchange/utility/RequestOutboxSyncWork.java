/*
 * Schedules a delayed, one-shot outbox sync for an Exchange account through WorkManager. setup
 * stores the account id in the work input and enqueues the request. WorkManager later builds the
 * worker and calls doWork, which reads the id back, finds the account's outbox mailbox and account
 * record, and asks EasOutboxSync to sync.
 */
package com.android.exchange.utility;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.eas.EasOutboxSync;
import com.elrero.logger.Logger;

import java.util.concurrent.TimeUnit;

public class RequestOutboxSyncWork extends Worker {

    private static final Logger L = Logger.create(RequestOutboxSyncWork.class);

    private static final String EXTRA_ACCOUNT_ID = "EXTRA_ACCOUNT_ID";

    public static void setup(Context context, long accountId, long delayInSeconds) {
        L.d("RequestOutboxSyncWork setup " + accountId + " " + delayInSeconds);
        // A negative delay schedules nothing, while zero runs as soon as WorkManager allows.
        if (delayInSeconds < 0) {
            return;
        }
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(RequestOutboxSyncWork.class);
        Data data = new Data.Builder()
                .putLong(EXTRA_ACCOUNT_ID, accountId)
                .build();
        builder.setInputData(data).setInitialDelay(delayInSeconds, TimeUnit.SECONDS);
        // The unique name is the class name and the policy is KEEP, so while one request is
        // pending or running, later calls are ignored whatever their account id or delay.
        WorkManager.getInstance(context).enqueueUniqueWork(RequestOutboxSyncWork.class.getName(), ExistingWorkPolicy.KEEP, builder.build());
    }

    public RequestOutboxSyncWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        L.d("doWork start");
        // -1 is read when no id was stored, and nothing below checks the lookups before returning
        // success.
        long accountId = getInputData().getLong(EXTRA_ACCOUNT_ID, -1);
        long outboxMailboxId = Mailbox.findMailboxOfType(getApplicationContext(), accountId, Mailbox.TYPE_OUTBOX);
        Account account = Account.restoreAccountWithId(getApplicationContext(), accountId);
        EasOutboxSync.requestSync(outboxMailboxId, account);
        L.d("doWork finish");
        return ListenableWorker.Result.success();
    }
}
