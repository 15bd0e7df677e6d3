/*
 * Wraps LogSenderFromFragmentModule as a Dagger Factory. Both get() and the static helper route to
 * the module's provider method and reject a null result.
 */
package com.android.email.activity.module;

import com.elrero.logger.file.LogSender;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Get LogSender using a fragment
 */
public final class LogSenderFromFragmentModule_ProviderLogSenderFactory
        implements Factory<LogSender> {
    private final LogSenderFromFragmentModule module;

    public LogSenderFromFragmentModule_ProviderLogSenderFactory(
        final LogSenderFromFragmentModule module
    ) {
        this.module = module;
    }

    @Override
    public LogSender get() {
        // Nothing is cached here: each call builds a new LogSender.
        return providerLogSender(module);
    }

    public static LogSenderFromFragmentModule_ProviderLogSenderFactory create(
        final LogSenderFromFragmentModule module
    ) {
        return new LogSenderFromFragmentModule_ProviderLogSenderFactory(module);
    }

    public static LogSender providerLogSender(final LogSenderFromFragmentModule instance) {
        // checkNotNullFromProvides throws NullPointerException if the provider method returns
        // null, so callers never receive null.
        return Preconditions.checkNotNullFromProvides(instance.providerLogSender());
    }
}
