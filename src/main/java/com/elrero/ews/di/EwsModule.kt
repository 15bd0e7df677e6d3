/*
 * Wires the EWS calendar and mail network stack for Dagger in layers: data sources at the bottom,
 * network repositories built on them, and the mail use case on top. The use case also takes the
 * database repositories from DbRepositoryModule. The calendar data source takes the delegation
 * calendar database repository bound in RepositoryModule. Every provider here is unscoped, so
 * Dagger builds a new object for every injection point.
 */
package com.elrero.ews.di

import android.content.Context
import com.android.email.AccountPreferences
import com.android.email.Preferences
import com.android.email.UserSetStore
import com.android.email.service.INotificationController
import com.android.emailcommon.repository.DbAccountsRepository
import com.android.emailcommon.repository.DbMailboxesRepository
import com.android.emailcommon.repository.DbMessagesRepository
import com.elrero.analytic.Analytics
import com.elrero.androidcommon.common.SnackBarManager
import com.elrero.classification.ClassificationStore
import com.elrero.core.account.AccountManager
import com.elrero.core.broadcasts.LocalBroadcasts
import com.elrero.core.di.IoDispatcher
import com.elrero.core.security.smime.SmimeCrypto
import com.elrero.ews.mail.DCEmailSender
import com.elrero.ews.mail.network.repository.DMNetworkRepository
import com.elrero.ews.mail.network.repository.DMNetworkRepositoryImpl
import com.elrero.ews.mail.network.source.DMDataSource
import com.elrero.ews.mail.network.source.DMDataSourceImpl
import com.elrero.ews.mail.usecase.DMUseCase
import com.elrero.ews.mail.usecase.DMUseCaseImpl
import com.elrero.ews.repository.DCNetworkRepository
import com.elrero.ews.repository.DCNetworkRepositoryImpl
import com.elrero.ews.repository.DelegationCalendarDbRepository
import com.elrero.ews.repository.mapper.EwsEventMapper
import com.elrero.ews.repository.mapper.EwsEventMapperImpl
import com.elrero.ews.source.DCDataSource
import com.elrero.ews.source.DCDataSourceImpl
import com.elrero.lifecycle.LifecycleHandler
import com.elrero.sync.ConnectionsPile
import com.elrero.sync.RealConnectionsPile
import com.elrero.sync.trigger.DMSyncTrigger
import com.elrero.util.mime.MimeParser
import dagger.Module
import dagger.Provides
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher

@Module
class EwsModule {
    /**
     * Needs no inputs; because it is unscoped, the calendar network repository and the calendar
     * data source each receive their own mapper instance.
     */
    @Provides
    fun provideEwsEventMapper(): EwsEventMapper = EwsEventMapperImpl()

    /**
     * Builds the calendar network repository on top of the DCDataSource provided below, so both
     * layers get the same mapper implementation, though not the same object.
     */
    @Provides
    fun provideEwsJavaRepository(
        @Named("application") context: Context,
        ewsEventMapper: EwsEventMapper,
        dataSource: DCDataSource
    ): DCNetworkRepository =
        DCNetworkRepositoryImpl(context, ewsEventMapper, dataSource)

    @Provides
    fun provideDCDataSource(
        @Named("application") appContext: Context,
        accountPreferences: AccountPreferences,
        accountManager: AccountManager,
        preferences: Preferences,
        lifecycleHandler: LifecycleHandler,
        notificationController: INotificationController,
        dbRepository: DelegationCalendarDbRepository,
        mapper: EwsEventMapper
    ): DCDataSource =
        DCDataSourceImpl(
            appContext,
            accountPreferences,
            accountManager,
            preferences,
            lifecycleHandler,
            notificationController,
            dbRepository,
            mapper
        )
    /**
     * Shares the account, preference, lifecycle and notification inputs of the calendar data
     * source, and adds MIME parsing, S/MIME crypto and the classification store for mail content.
     */
    @Provides
    fun provideDMDataSource(
        @Named(
            "application"
        ) appContext: Context,
        accountPreferences: AccountPreferences,
        accountManager: AccountManager,
        preferences: Preferences,
        lifecycleHandler: LifecycleHandler,
        notificationController: INotificationController,
        mimeParser: MimeParser,
        smimeCrypto: SmimeCrypto,
        classificationStore: ClassificationStore
    ): DMDataSource =
        DMDataSourceImpl(
            appContext,
            accountPreferences,
            accountManager,
            preferences,
            lifecycleHandler,
            notificationController,
            mimeParser,
            smimeCrypto,
            classificationStore
        )

    @Provides
    fun provideDMNetworkRepository(
        @Named("application") context: Context,
        @IoDispatcher dispatcher: CoroutineDispatcher,
        dmDataSource: DMDataSource,
        dcEmailSender: DCEmailSender
    ): DMNetworkRepository =
        DMNetworkRepositoryImpl(context, dmDataSource, dispatcher, dcEmailSender)

    /**
     * Joins the network repository with the three database repositories from DbRepositoryModule,
     * so one request builds the whole mail stack. Arguments go positionally to DMUseCaseImpl,
     * which takes localBroadcasts before notificationController, the opposite of this provider's
     * parameter order; keep both lists in step when editing.
     */
    @Provides
    fun provideDMUseCase(
        @Named("application") context: Context,
        preferences: Preferences,
        notificationController: INotificationController,
        localBroadcasts: LocalBroadcasts,
        dmNetworkRepository: DMNetworkRepository,
        dbAccountsRepository: DbAccountsRepository,
        dbMailboxesRepository: DbMailboxesRepository,
        dbMessagesRepository: DbMessagesRepository,
        accountManager: AccountManager,
        snackBarManager: SnackBarManager,
        accountPreferences: AccountPreferences,
        userSetStore: UserSetStore,
        dmSyncTrigger: DMSyncTrigger,
        analytics: Analytics
    ): DMUseCase =
        DMUseCaseImpl(
            context,
            preferences,
            localBroadcasts,
            notificationController,
            dmNetworkRepository,
            dbAccountsRepository,
            dbMailboxesRepository,
            dbMessagesRepository,
            accountManager,
            snackBarManager,
            accountPreferences,
            userSetStore,
            dmSyncTrigger,
            analytics
        )

    /**
     * Unscoped, so each injection point gets a separate RealConnectionsPile and no state inside it
     * is shared between them.
     */
    @Provides
    fun connectionsPile(): ConnectionsPile = RealConnectionsPile()
}
