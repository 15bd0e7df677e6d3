/*
 * Binds PasswordEncryptor to one shared SymmetricPasswordEncryptor per component.
 */
package com.android.module;


import com.android.emailcommon.provider.PasswordEncryptor;
import com.android.emailcommon.provider.SymmetricPasswordEncryptor;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class PasswordEncrypterModule {

    @Provides
    @Singleton
    public PasswordEncryptor provideEncryptor() {
        // Callers see only the PasswordEncryptor interface, so this line alone decides which
        // implementation they get.
        return new SymmetricPasswordEncryptor();
    }
}
