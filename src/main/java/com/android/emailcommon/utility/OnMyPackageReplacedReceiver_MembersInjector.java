/*
 * Fills the dependency fields of an OnMyPackageReplacedReceiver from nine Dagger providers. The
 * constructor or the static create factory stores the providers. Each call to injectMembers asks
 * every provider for a value and passes it to a matching static setter, which assigns the value
 * straight to the receiver's field. The static setters can also be called on their own to set one
 * field without building an injector. The receiver must already exist, because only its fields are
 * written here.
 */
package com.android.emailcommon.utility;

import com.android.email.Preferences;
import com.android.email.UserSetStore;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailcommon.repository.DbMessagesRepository;
import com.elrero.androidcommon.common.BaseShortcutsManager;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.ews.usecase.DCUseCase;
import com.elrero.util.ShortcutsIds;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector contract, so the receiver is filled after it is created
 * rather than through its constructor.
 */
public final class OnMyPackageReplacedReceiver_MembersInjector implements MembersInjector<OnMyPackageReplacedReceiver> {
	/**
	 * Providers are kept unresolved; nothing is fetched from them until injectMembers runs.
	 */
	private final Provider<Preferences> preferencesProvider;

	private final Provider<BaseShortcutsManager> shortcutsManagerProvider;

	private final Provider<ShortcutsIds> shortcutsIdsProvider;

	private final Provider<UserSetStore> userSetStoreProvider;

	private final Provider<DMUseCase> dmUseCaseProvider;

	private final Provider<DbAccountsRepository> dbAccountsRepositoryProvider;

	private final Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider;

	private final Provider<DbMessagesRepository> dbMessagesRepositoryProvider;

	private final Provider<DCUseCase> dcUseCaseProvider;

	/**
	 * Only stores the references, with no null checks, so a null provider goes unnoticed until
	 * injectMembers calls get() on it and throws a NullPointerException.
	 */
	public OnMyPackageReplacedReceiver_MembersInjector(Provider<Preferences> preferencesProvider, Provider<BaseShortcutsManager> shortcutsManagerProvider, Provider<ShortcutsIds> shortcutsIdsProvider, Provider<UserSetStore> userSetStoreProvider, Provider<DMUseCase> dmUseCaseProvider, Provider<DbAccountsRepository> dbAccountsRepositoryProvider, Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider, Provider<DbMessagesRepository> dbMessagesRepositoryProvider, Provider<DCUseCase> dcUseCaseProvider) {
		this.preferencesProvider = preferencesProvider;
		this.shortcutsManagerProvider = shortcutsManagerProvider;
		this.shortcutsIdsProvider = shortcutsIdsProvider;
		this.userSetStoreProvider = userSetStoreProvider;
		this.dmUseCaseProvider = dmUseCaseProvider;
		this.dbAccountsRepositoryProvider = dbAccountsRepositoryProvider;
		this.dbMailboxesRepositoryProvider = dbMailboxesRepositoryProvider;
		this.dbMessagesRepositoryProvider = dbMessagesRepositoryProvider;
		this.dcUseCaseProvider = dcUseCaseProvider;
	}

	/**
	 * Static factory that returns a new injector wrapping the same nine providers as the
	 * constructor.
	 */
	public static MembersInjector<OnMyPackageReplacedReceiver> create(Provider<Preferences> preferencesProvider, Provider<BaseShortcutsManager> shortcutsManagerProvider, Provider<ShortcutsIds> shortcutsIdsProvider, Provider<UserSetStore> userSetStoreProvider, Provider<DMUseCase> dmUseCaseProvider, Provider<DbAccountsRepository> dbAccountsRepositoryProvider, Provider<DbMailboxesRepository> dbMailboxesRepositoryProvider, Provider<DbMessagesRepository> dbMessagesRepositoryProvider, Provider<DCUseCase> dcUseCaseProvider) {
		return new OnMyPackageReplacedReceiver_MembersInjector(preferencesProvider, shortcutsManagerProvider, shortcutsIdsProvider, userSetStoreProvider, dmUseCaseProvider, dbAccountsRepositoryProvider, dbMailboxesRepositoryProvider, dbMessagesRepositoryProvider, dcUseCaseProvider);
	}

	@Override
	public void injectMembers(OnMyPackageReplacedReceiver instance) {
		// Each provider's get() runs once per injection, in field order. Whether two receivers
		// share an instance depends on how the provider is scoped, not on this class. If a get()
		// throws, the fields before it stay assigned and the ones after it stay unset.
		injectPreferences(instance, preferencesProvider.get());
		injectShortcutsManager(instance, shortcutsManagerProvider.get());
		injectShortcutsIds(instance, shortcutsIdsProvider.get());
		injectUserSetStore(instance, userSetStoreProvider.get());
		injectDmUseCase(instance, dmUseCaseProvider.get());
		injectDbAccountsRepository(instance, dbAccountsRepositoryProvider.get());
		injectDbMailboxesRepository(instance, dbMailboxesRepositoryProvider.get());
		injectDbMessagesRepository(instance, dbMessagesRepositoryProvider.get());
		injectDcUseCase(instance, dcUseCaseProvider.get());
	}

	/**
	 * Plain assignment into the receiver's field, which must be visible to this package. A null
	 * argument is stored as given.
	 */
	public static void injectPreferences(OnMyPackageReplacedReceiver instance, Preferences preferences) {
		instance.preferences = preferences;
	}

	public static void injectShortcutsManager(OnMyPackageReplacedReceiver instance, BaseShortcutsManager shortcutsManager) {
		instance.shortcutsManager = shortcutsManager;
	}

	public static void injectShortcutsIds(OnMyPackageReplacedReceiver instance, ShortcutsIds shortcutsIds) {
		instance.shortcutsIds = shortcutsIds;
	}

	public static void injectUserSetStore(OnMyPackageReplacedReceiver instance, UserSetStore userSetStore) {
		instance.userSetStore = userSetStore;
	}

	public static void injectDmUseCase(OnMyPackageReplacedReceiver instance, DMUseCase dmUseCase) {
		instance.dmUseCase = dmUseCase;
	}

	public static void injectDbAccountsRepository(OnMyPackageReplacedReceiver instance, DbAccountsRepository dbAccountsRepository) {
		instance.dbAccountsRepository = dbAccountsRepository;
	}

	public static void injectDbMailboxesRepository(OnMyPackageReplacedReceiver instance, DbMailboxesRepository dbMailboxesRepository) {
		instance.dbMailboxesRepository = dbMailboxesRepository;
	}

	public static void injectDbMessagesRepository(OnMyPackageReplacedReceiver instance, DbMessagesRepository dbMessagesRepository) {
		instance.dbMessagesRepository = dbMessagesRepository;
	}

	/**
	 * Same as the other setters: it replaces any earlier value in the field.
	 */
	public static void injectDcUseCase(OnMyPackageReplacedReceiver instance, DCUseCase dcUseCase) {
		instance.dcUseCase = dcUseCase;
	}
}
