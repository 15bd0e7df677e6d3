package com.android.exchange.service;

import dagger.android.AndroidInjection;

/** Sync adapter of the email provider for Exchange accounts. */
public class EmailSyncAdapterService extends AbstractSyncAdapterService {
    @Override
    public void onCreate() {
        super.onCreate();
        AndroidInjection.inject(this);
    }
}
