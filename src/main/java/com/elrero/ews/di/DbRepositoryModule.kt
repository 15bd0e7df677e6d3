/*
 * Tells Dagger how to build the database-backed repositories, each exposed as its interface over
 * an implementation that takes the application Context. The providers depend on one another:
 * contacts needs accounts, mailboxes needs accounts and contacts, and messages needs mailboxes, so
 * Dagger builds them in that order. No provider has a scope annotation, so each injection point
 * gets a fresh instance.
 */
package com.elrero.ews.di

import android.content.Context
import com.android.email.Preferences
import com.android.emailcommon.repository.DbAccountsRepository
import com.android.emailcommon.repository.DbAttachmentsRepository
import com.android.emailcommon.repository.DbCalendarsRepository
import com.android.emailcommon.repository.DbContactsRepository
import com.android.emailcommon.repository.DbMailboxesRepository
import com.android.emailcommon.repository.DbMessagesRepository
import com.android.emailcommon.repository.implementation.DbAccountsRepositoryImpl
import com.android.emailcommon.repository.implementation.DbAttachmentsRepositoryImpl
import com.android.emailcommon.repository.implementation.DbCalendarsRepositoryImpl
import com.android.emailcommon.repository.implementation.DbContactsRepositoryImpl
import com.android.emailcommon.repository.implementation.DbMailboxesRepositoryImpl
import com.android.emailcommon.repository.implementation.DbMessagesRepositoryImpl
import com.elrero.core.di.IoDispatcher
import com.elrero.permissions.PermissionsManager
import dagger.Module
import dagger.Provides
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher

@Module
class DbRepositoryModule {
    @Provides
    fun provideDbAccountsRepository(
        @Named("application") context: Context,
        @IoDispatcher dispatcher: CoroutineDispatcher
    ): DbAccountsRepository =
        DbAccountsRepositoryImpl(context, dispatcher)

    /**
     * Takes the accounts and contacts repositories from the providers in this module, so a request
     * for mailboxes first builds those two.
     */
    @Provides
    fun provideDbMailboxesRepository(
        @Named("application") context: Context,
        dbAccountsRepository: DbAccountsRepository,
        dbContactsRepository: DbContactsRepository,
        @IoDispatcher dispatcher: CoroutineDispatcher
    ): DbMailboxesRepository = DbMailboxesRepositoryImpl(
        context,
        dbAccountsRepository,
        dbContactsRepository,
        dispatcher
    )

    /**
     * Depends only on the mailbox repository, but that one pulls in accounts and contacts, so one
     * request here builds the whole chain beneath it.
     */
    @Provides
    fun provideDbMessagesRepository(
        @Named("application") context: Context,
        dbMailboxesRepository: DbMailboxesRepository,
        @IoDispatcher defaultDispatcher: CoroutineDispatcher
    ): DbMessagesRepository =
        DbMessagesRepositoryImpl(context, dbMailboxesRepository, defaultDispatcher)

    @Provides
    fun provideDbAttachmentsRepository(
        @Named("application") context: Context,
        @IoDispatcher defaultDispatcher: CoroutineDispatcher
    ): DbAttachmentsRepository {
        return DbAttachmentsRepositoryImpl(context, defaultDispatcher)
    }

    /**
     * Unlike the other repositories it gets no dispatcher; it receives the app Preferences and the
     * PermissionsManager instead.
     */
    @Provides
    fun provideDbCalendarsRepository(
        @Named("application") context: Context,
        preferences: Preferences,
        permissionManager: PermissionsManager
    ): DbCalendarsRepository =
        DbCalendarsRepositoryImpl(context, preferences, permissionManager)

    /**
     * Built whenever the mailbox repository is requested; since nothing is scoped, the accounts
     * repository it receives is a separate instance from the one handed to the mailbox repository.
     */
    @Provides
    fun provideDbContactsRepository(
        @Named("application") context: Context,
        dbAccountsRepository: DbAccountsRepository,
        permissionManager: PermissionsManager
    ): DbContactsRepository =
        DbContactsRepositoryImpl(context, dbAccountsRepository, permissionManager)
}
