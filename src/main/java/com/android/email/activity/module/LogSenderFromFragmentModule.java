/*
 * Supplies a LogSender built from the activity hosting the given fragment.
 */
package com.android.email.activity.module;

import androidx.fragment.app.Fragment;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.logger.file.LogSender;

import dagger.Module;
import dagger.Provides;

/**
 * Module for LogSender that get Activity from Fragment
 */
@Module
public class LogSenderFromFragmentModule {

    private final Fragment mFragment;

    public LogSenderFromFragmentModule(final Fragment fragment) {
        mFragment = fragment;
    }

    @Provides
    @ActivityScope
    LogSender providerLogSender() {
        // getActivity() is read at the first request, not at construction, and returns null if the
        // fragment is detached at that time.
        return new LogSender(mFragment.getActivity());
    }
}
