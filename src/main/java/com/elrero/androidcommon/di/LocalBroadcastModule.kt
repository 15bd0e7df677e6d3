/*
 * Dagger module that provides LocalBroadcasts by wrapping the LocalBroadcastManager it also
 * provides. That manager is built from the Context bound under the name application.
 */
package com.elrero.androidcommon.di

import android.content.Context

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.elrero.core.broadcasts.LocalBroadcasts
import com.elrero.core.broadcasts.LocalBroadcastsImpl

import dagger.Module
import dagger.Provides

import javax.inject.Named

@Module
class LocalBroadcastModule {

    @Provides
    @Suppress("unused")
    fun localBroadcasts(manager: LocalBroadcastManager): LocalBroadcasts {
        return LocalBroadcastsImpl(manager)
    }

    @Provides
    @Suppress("unused")
    fun localBroadcastManager(@Named("application") context: Context): LocalBroadcastManager {
        // getInstance returns one shared manager per process, so every provision hands out the
        // same underlying manager.
        return LocalBroadcastManager.getInstance(context)
    }
}
