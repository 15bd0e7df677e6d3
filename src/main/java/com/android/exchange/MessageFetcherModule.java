/*
 * Dagger module that supplies MessageFetcher, built from the application context, the preferences
 * and the DM use case.
 */
package com.android.exchange;

import android.content.Context;

import com.android.email.Preferences;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.ews.mail.usecase.DMUseCase;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class MessageFetcherModule {

    /**
     * Library scope makes the component hand out one shared fetcher, so its thread pools,
     * listeners and busy checks are shared by everyone who injects it.
     */
    @LibraryScope
    @Provides
    MessageFetcher provideMessageFetcher(@Named("application") final Context context,
                                         final Preferences preferences,
                                         final DMUseCase dmUseCase) {
        return new MessageFetcher(context, preferences, dmUseCase);
    }
}
