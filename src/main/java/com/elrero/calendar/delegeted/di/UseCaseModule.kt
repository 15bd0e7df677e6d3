/*
 * Supplies DCUseCase by returning the injected DCUseCaseImpl; the class and the method are open so
 * they can be overridden.
 */
package com.elrero.calendar.delegeted.di

import com.elrero.calendar.delegeted.usecase.DCUseCaseImpl
import com.elrero.ews.usecase.DCUseCase

import dagger.Module
import dagger.Provides

@Module
open class UseCaseModule {

    @Provides
    open fun provideEwsSyncEventUseCase(obj: DCUseCaseImpl): DCUseCase = obj
}
