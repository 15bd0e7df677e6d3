package com.android.exchange.service;

import dagger.android.AndroidInjection;

/** Sync adapter of the calendar provider for Exchange accounts. */
public class CalendarSyncAdapterService extends AbstractSyncAdapterService {
    @Override
    public void onCreate() {
        super.onCreate();
        AndroidInjection.inject(this);
    }

    @Override
    protected int getMailboxType() {
        return 65;
    }
}
