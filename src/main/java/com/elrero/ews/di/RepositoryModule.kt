/*
 * Binds the delegation calendar database repository and the Rx provider to their concrete types
 * through a nested abstract module, which the outer module includes because @Binds methods must be
 * abstract.
 */
package com.elrero.ews.di

import com.elrero.core.util.BaseRxProvider
import com.elrero.core.util.RxProvider
import com.elrero.ews.repository.DelegationCalendarDbRepository
import com.elrero.ews.repository.SqlDelegationCalendarDbRepository
import dagger.Binds
import dagger.Module

@Module(includes = [RepositoryModule.Bindings::class])
class RepositoryModule {

    @Module
    interface Bindings {
        @Binds
        fun delegationCalendarDbRepository(instance: SqlDelegationCalendarDbRepository): DelegationCalendarDbRepository

        @Binds
        fun baseRxProvider(instance: RxProvider): BaseRxProvider
    }
}
