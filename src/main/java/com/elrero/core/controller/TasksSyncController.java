package com.elrero.core.controller;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncInfo;
import android.os.Bundle;

import com.elrero.logger.Logger;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Manages sync of tasks for exchange accounts
 */
@Singleton
public class TasksSyncController {

    private static final Logger L = Logger.create(TasksSyncController.class);
    private final Context mContext;

    @Inject
    public TasksSyncController(@Named("application") Context context) {
        mContext = context;
    }


    /**
     * Requests a tasks sync for every account of type "com.mi.exchange", skipping any account
     * whose tasks sync is already running. With no such accounts nothing is requested.
     */
    public void syncTasks() {
        Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.mi.exchange");
        if (accounts.length > 0) {
            for (Account account: accounts) {
                if (!isSyncActive(account)) {
                    syncTasks(account);
                }
            }
        }
    }

    /**
     * True when a sync for this account and the "com.elrero.tasks" authority is in the current
     * sync list. The list is fetched again on every call, once per account.
     */
    private static boolean isSyncActive(Account account) {
        List<SyncInfo> syncList = ContentResolver.getCurrentSyncs();
        for (SyncInfo s : syncList) {
            if (s.account.equals(account) && s.authority.equals("com.elrero.tasks")) {
                L.e("TaskSyncIs ACTIVE");
                return true;
            }
        }
        return false;
    }

    private void syncTasks(Account account) {
        Bundle bundle = new Bundle();
        // Manual and expedited flags ask the sync manager to run this request now, outside the
        // periodic schedule.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, "com.elrero.tasks", bundle);
    }

}
