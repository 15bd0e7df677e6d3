/*
 * Supplies the DCUseCase binding by handing a DCUseCaseImpl obtained from its provider to
 * UseCaseModule.provideEwsSyncEventUseCase. The module instance and impl provider are stored at
 * construction, and get delegates to the static method so both paths share one null check.
 */
package com.elrero.calendar.delegeted.di;

import com.elrero.calendar.delegeted.usecase.DCUseCaseImpl;
import com.elrero.ews.usecase.DCUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideEwsSyncEventUseCaseFactory implements Factory<DCUseCase> {
    private final UseCaseModule module;

    private final Provider<DCUseCaseImpl> implProvider;

    public UseCaseModule_ProvideEwsSyncEventUseCaseFactory(UseCaseModule module, Provider<DCUseCaseImpl> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    @Override
    public DCUseCase get() {
        return provideEwsSyncEventUseCase(module, implProvider.get());
    }

    public static UseCaseModule_ProvideEwsSyncEventUseCaseFactory create(UseCaseModule module,
        Provider<DCUseCaseImpl> implProvider) {
      return new UseCaseModule_ProvideEwsSyncEventUseCaseFactory(module, implProvider);
    }

    public static DCUseCase provideEwsSyncEventUseCase(UseCaseModule instance, DCUseCaseImpl impl) {
      // checkNotNullFromProvides throws a NullPointerException if the module method returns null,
      // so a null never reaches classes that inject DCUseCase.
      return Preconditions.checkNotNullFromProvides(instance.provideEwsSyncEventUseCase(impl));
    }
}
