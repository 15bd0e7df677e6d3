package com.android.app;

import com.android.email.activity.module.SyncAdapterServiceModule_ContributeContactsSyncAdapterServiceInjector;
import com.android.exchange.service.AbstractSyncAdapterService_MembersInjector;
import com.android.exchange.service.ContactsSyncAdapterService;
import com.android.exchange.service.ContactsSyncAdapterService_MembersInjector;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsDialog;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsDialogModule_ContributeColorSettingsInjector;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsDialog_MembersInjector;
import com.elrero.contacts.ContactSaveService;
import com.elrero.contacts.ContactSaveService_MembersInjector;
import com.elrero.contacts.activities.ContactEditorActivity;
import com.elrero.contacts.activities.ContactEditorActivity_MembersInjector;
import com.elrero.contacts.activities.ContactEditorSpringBoardActivity;
import com.elrero.contacts.activities.ContactEditorSpringBoardActivity_MembersInjector;
import com.elrero.contacts.activities.ContactSelectionActivity;
import com.elrero.contacts.activities.ContactSelectionActivity_MembersInjector;
import com.elrero.contacts.di.module.CLearFrequentDialogModule_ContributeClearFrequentsDialogInjector;
import com.elrero.contacts.di.module.ContactEditorActivityModule_ContributeContactEditorActivityModuleInjector;
import com.elrero.contacts.di.module.ContactEditorBoardActivityModule_ContributeContactEditorSpringBoardActivityInjector;
import com.elrero.contacts.di.module.ContactEditorFragmentModule_ContributeContactEditorFragmentInjector;
import com.elrero.contacts.di.module.ContactEntryListFragmentBaseModule_ContributeContactEntryListFragmentBaseInjector;
import com.elrero.contacts.di.module.ContactEntryListFragmentBaseModule_ContributeContactPickerFragmentInjector;
import com.elrero.contacts.di.module.ContactSaveServiceModule_ContributeContactSaveServiceInjector;
import com.elrero.contacts.di.module.ContactSelectionActivityModule_ContributeContactSelectionActivityInjector;
import com.elrero.contacts.di.module.ContactsProviderModule_ContributeContactsProviderInjector;
import com.elrero.contacts.dialog.ClearFrequentsDialog;
import com.elrero.contacts.dialog.ClearFrequentsDialog_MembersInjector;
import com.elrero.contacts.editor.ContactEditorFragment;
import com.elrero.contacts.editor.ContactEditorFragment_MembersInjector;
import com.elrero.contacts.list.ContactEntryListFragmentBase;
import com.elrero.contacts.list.ContactEntryListFragment_MembersInjector;
import com.elrero.contacts.list.ContactPickerFragment;
import com.elrero.contacts.provider.ContactsProvider2;
import com.elrero.ews.ui.settings.DMSettingsDialog;
import com.elrero.ews.ui.settings.DMSettingsDialog_MembersInjector;
import com.elrero.ews.ui.settings.DMSettingsModule_ContributeSdmVM;
import dagger.internal.Preconditions;

/**
 * Holds the per-type injectors that the app component hands out. Each target type has a Factory,
 * which checks its argument and builds a SubcomponentImpl, and an Impl, whose inject() sets that
 * type's fields from the shared app component. Every Impl keeps only the AppComponentImpl
 * reference, so all dependencies resolve against one parent graph.
 */
public final class DaggerAppComponent {

    /**
     * Injects the DM settings dialog with the view-model factory taken from the app component.
     */
    private static final class DMSettingsDialogSubcomponentImpl
            implements DMSettingsModule_ContributeSdmVM.DMSettingsDialogSubcomponent {
        private final AppComponentImpl appComponentImpl;

        /**
         * The dialog passed to the factory is not stored; members are only set later, when
         * inject() receives the instance.
         */
        private DMSettingsDialogSubcomponentImpl(AppComponentImpl appComponentImpl, DMSettingsDialog dialog) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public void inject(DMSettingsDialog dmSettingsDialog) {
            injectDMSettingsDialog(dmSettingsDialog);
        }

        private DMSettingsDialog injectDMSettingsDialog(DMSettingsDialog instance) {
            // The factory is fetched from the app component on every inject call. A second
            // injection of the same dialog therefore asks the parent again rather than reusing an
            // earlier value.
            DMSettingsDialog_MembersInjector.injectFactory(instance, appComponentImpl.dMSettingsViewModelFactory());
            return instance;
        }
    }

    /**
     * Builds one DM settings subcomponent per dialog instance.
     */
    private static final class DMSettingsDialogSubcomponentFactory
            implements DMSettingsModule_ContributeSdmVM.DMSettingsDialogSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private DMSettingsDialogSubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public DMSettingsModule_ContributeSdmVM.DMSettingsDialogSubcomponent create(DMSettingsDialog dialog) {
            // Rejects a null dialog here with a NullPointerException, so the failure shows at
            // creation time rather than later inside inject().
            Preconditions.checkNotNull(dialog);
            return new DMSettingsDialogSubcomponentImpl(appComponentImpl, dialog);
        }
    }

    /**
     * Injects the contacts sync adapter service. It sets one field declared through
     * AbstractSyncAdapterService's injector and one through the service's own injector.
     */
    private static final class ContactsSyncAdapterServiceSubcomponentImpl
            implements SyncAdapterServiceModule_ContributeContactsSyncAdapterServiceInjector.ContactsSyncAdapterServiceSubcomponent {
        private final ContactsSyncAdapterServiceSubcomponentImpl contactsSyncAdapterServiceSubcomponentImpl = this;

        private final AppComponentImpl appComponentImpl;

        private ContactsSyncAdapterServiceSubcomponentImpl(AppComponentImpl appComponentImpl, ContactsSyncAdapterService service) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public void inject(ContactsSyncAdapterService service) {
            injectContactsSyncAdapterService(service);
        }

        private ContactsSyncAdapterService injectContactsSyncAdapterService(ContactsSyncAdapterService instance) {
            // The field from the parent type AbstractSyncAdapterService is set before the subclass
            // field, following the usual supertype-first order of members injection. The
            // controller comes from a Provider, so each inject call invokes get() once.
            AbstractSyncAdapterService_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
            // checkNotNullFromComponent throws a NullPointerException if the common component
            // returns null for contactsRepository(). The service never receives a null repository.
            ContactsSyncAdapterService_MembersInjector.injectDbContactsRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.contactsRepository()));
            return instance;
        }
    }

    /**
     * Builds the sync adapter service subcomponent and rejects a null service up front.
     */
    private static final class ContactsSyncAdapterServiceSubcomponentFactory
            implements SyncAdapterServiceModule_ContributeContactsSyncAdapterServiceInjector.ContactsSyncAdapterServiceSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private ContactsSyncAdapterServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public SyncAdapterServiceModule_ContributeContactsSyncAdapterServiceInjector.ContactsSyncAdapterServiceSubcomponent create(ContactsSyncAdapterService service) {
            Preconditions.checkNotNull(service);
            return new ContactsSyncAdapterServiceSubcomponentImpl(appComponentImpl, service);
        }
    }

    /**
     * The provider is registered for injection, but it has no injectable members, so inject()
     * leaves it untouched.
     */
    private static final class ContactsProvider2SubcomponentImpl
            implements ContactsProviderModule_ContributeContactsProviderInjector.ContactsProvider2Subcomponent {
        private final ContactsProvider2SubcomponentImpl contactsProvider2SubcomponentImpl = this;

        private final AppComponentImpl appComponentImpl;

        private ContactsProvider2SubcomponentImpl(AppComponentImpl appComponentImpl, ContactsProvider2 provider) {
            this.appComponentImpl = appComponentImpl;
        }

        /**
         * This is a no-op. Anything the provider needs must be obtained in some other way, because
         * nothing is set here.
         */
        @Override
        public void inject(ContactsProvider2 contactsProvider2) {
            // no members needing injection
        }
    }

    /**
     * Builds the provider subcomponent. A null provider throws before any subcomponent exists.
     */
    private static final class ContactsProvider2SubcomponentFactory
            implements ContactsProviderModule_ContributeContactsProviderInjector.ContactsProvider2Subcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private ContactsProvider2SubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public ContactsProviderModule_ContributeContactsProviderInjector.ContactsProvider2Subcomponent create(ContactsProvider2 provider) {
            Preconditions.checkNotNull(provider);
            return new ContactsProvider2SubcomponentImpl(appComponentImpl, provider);
        }
    }

    /**
     * Injects the contact selection activity with a permission manager and preferences, both from
     * the common component.
     */
    private static final class ContactSelectionActivitySubcomponentImpl
            implements ContactSelectionActivityModule_ContributeContactSelectionActivityInjector.ContactSelectionActivitySubcomponent {
        private final ContactSelectionActivitySubcomponentImpl contactSelectionActivitySubcomponentImpl = this;

        private final AppComponentImpl appComponentImpl;

        private ContactSelectionActivitySubcomponentImpl(AppComponentImpl appComponentImpl, ContactSelectionActivity activity) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public void inject(ContactSelectionActivity contactSelectionActivity) {
            injectContactSelectionActivity(contactSelectionActivity);
        }

        private ContactSelectionActivity injectContactSelectionActivity(ContactSelectionActivity instance) {
            // Each value from the common component passes through checkNotNullFromComponent. A
            // null return aborts the whole injection with a NullPointerException before the next
            // field is set, which would leave the activity partly injected.
            ContactSelectionActivity_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
            // Preferences are set after the permission manager. If permissionManager() returns
            // null, this line is never reached.
            ContactSelectionActivity_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
            return instance;
        }
    }

    /**
     * Builds the selection activity subcomponent. A null activity throws at creation.
     */
    private static final class ContactSelectionActivitySubcomponentFactory
            implements ContactSelectionActivityModule_ContributeContactSelectionActivityInjector.ContactSelectionActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private ContactSelectionActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public ContactSelectionActivityModule_ContributeContactSelectionActivityInjector.ContactSelectionActivitySubcomponent create(ContactSelectionActivity activity) {
            Preconditions.checkNotNull(activity);
            return new ContactSelectionActivitySubcomponentImpl(appComponentImpl, activity);
        }
    }

    /**
     * Injects the contact save service with a permission manager only.
     */
    private static final class ContactSaveServiceSubcomponentImpl
            implements ContactSaveServiceModule_ContributeContactSaveServiceInjector.ContactSaveServiceSubcomponent {
        private final ContactSaveServiceSubcomponentImpl contactSaveServiceSubcomponentImpl = this;

        private final AppComponentImpl appComponentImpl;

        private ContactSaveServiceSubcomponentImpl(AppComponentImpl appComponentImpl, ContactSaveService service) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public void inject(ContactSaveService contactSaveService) {
            injectContactSaveService(contactSaveService);
        }

        private ContactSaveService injectContactSaveService(ContactSaveService instance) {
            // The permission manager is looked up on the common component on each injection and
            // must not be null.
            ContactSaveService_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
            return instance;
        }
    }

    /**
     * Builds the save service subcomponent and rejects a null service.
     */
    private static final class ContactSaveServiceSubcomponentFactory
            implements ContactSaveServiceModule_ContributeContactSaveServiceInjector.ContactSaveServiceSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private ContactSaveServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public ContactSaveServiceModule_ContributeContactSaveServiceInjector.ContactSaveServiceSubcomponent create(ContactSaveService service) {
            Preconditions.checkNotNull(service);
            return new ContactSaveServiceSubcomponentImpl(appComponentImpl, service);
        }
    }

    /**
     * Injects the contact picker fragment. Its repository field is set through
     * ContactEntryListFragment's injector, not through a picker-specific one.
     */
    private static final class ContactPickerFragmentSubcomponentImpl
            implements ContactEntryListFragmentBaseModule_ContributeContactPickerFragmentInjector.ContactPickerFragmentSubcomponent {
        private final ContactPickerFragmentSubcomponentImpl contactPickerFragmentSubcomponentImpl = this;

        private final AppComponentImpl appComponentImpl;

        private ContactPickerFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, ContactPickerFragment fragment) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public void inject(ContactPickerFragment contactPickerFragment) {
            injectContactPickerFragment(contactPickerFragment);
        }

        private ContactPickerFragment injectContactPickerFragment(ContactPickerFragment instance) {
            // A null repository from the common component throws here, so the fragment never ends
            // up holding null for mDbContactsRepository.
            ContactEntryListFragment_MembersInjector.injectMDbContactsRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.contactsRepository()));
            return instance;
        }
    }

    /**
     * Builds the picker fragment subcomponent and rejects a null fragment.
     */
    private static final class ContactPickerFragmentSubcomponentFactory
            implements ContactEntryListFragmentBaseModule_ContributeContactPickerFragmentInjector.ContactPickerFragmentSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private ContactPickerFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public ContactEntryListFragmentBaseModule_ContributeContactPickerFragmentInjector.ContactPickerFragmentSubcomponent create(ContactPickerFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new ContactPickerFragmentSubcomponentImpl(appComponentImpl, fragment);
        }
    }

    /**
     * Injection through the ContactEntryListFragmentBase type sets no fields. Members injection
     * follows the static type it is asked for, so the repository is only set when the object is
     * injected as ContactPickerFragment.
     */
    private static final class ContactEntryListFragmentBaseSubcomponentImpl
            implements ContactEntryListFragmentBaseModule_ContributeContactEntryListFragmentBaseInjector.ContactEntryListFragmentBaseSubcomponent {
        private final ContactEntryListFragmentBaseSubcomponentImpl contactEntryListFragmentBaseSubcomponentImpl = this;

        private final AppComponentImpl appComponentImpl;

        private ContactEntryListFragmentBaseSubcomponentImpl(AppComponentImpl appComponentImpl, ContactEntryListFragmentBase base) {
            this.appComponentImpl = appComponentImpl;
        }

        /**
         * This is a no-op. An instance injected as the base type keeps whatever its fields already
         * held.
         */
        @Override
        public void inject(ContactEntryListFragmentBase contactEntryListFragmentBase) {
            // no members needing injection
        }
    }

    /**
     * Builds the base list fragment subcomponent. A null argument throws at creation.
     */
    private static final class ContactEntryListFragmentBaseSubcomponentFactory
            implements ContactEntryListFragmentBaseModule_ContributeContactEntryListFragmentBaseInjector.ContactEntryListFragmentBaseSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private ContactEntryListFragmentBaseSubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public ContactEntryListFragmentBaseModule_ContributeContactEntryListFragmentBaseInjector.ContactEntryListFragmentBaseSubcomponent create(ContactEntryListFragmentBase base) {
            Preconditions.checkNotNull(base);
            return new ContactEntryListFragmentBaseSubcomponentImpl(appComponentImpl, base);
        }
    }

    /**
     * Injects the contact editor spring board activity with a permission manager only.
     */
    private static final class ContactEditorSpringBoardActivitySubcomponentImpl
            implements ContactEditorBoardActivityModule_ContributeContactEditorSpringBoardActivityInjector.ContactEditorSpringBoardActivitySubcomponent {
        private final ContactEditorSpringBoardActivitySubcomponentImpl contactEditorSpringBoardActivitySubcomponentImpl = this;

        private final AppComponentImpl appComponentImpl;

        private ContactEditorSpringBoardActivitySubcomponentImpl(AppComponentImpl appComponentImpl, ContactEditorSpringBoardActivity activity) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public void inject(ContactEditorSpringBoardActivity contactEditorSpringBoardActivity) {
            injectContactEditorSpringBoardActivity(contactEditorSpringBoardActivity);
        }

        private ContactEditorSpringBoardActivity injectContactEditorSpringBoardActivity(ContactEditorSpringBoardActivity instance) {
            // The permission manager must be non-null; otherwise a NullPointerException is thrown
            // and the field stays unset.
            ContactEditorSpringBoardActivity_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
            return instance;
        }
    }

    /**
     * Builds the spring board activity subcomponent and rejects a null activity.
     */
    private static final class ContactEditorSpringBoardActivitySubcomponentFactory
            implements ContactEditorBoardActivityModule_ContributeContactEditorSpringBoardActivityInjector.ContactEditorSpringBoardActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private ContactEditorSpringBoardActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public ContactEditorBoardActivityModule_ContributeContactEditorSpringBoardActivityInjector.ContactEditorSpringBoardActivitySubcomponent create(ContactEditorSpringBoardActivity activity) {
            Preconditions.checkNotNull(activity);
            return new ContactEditorSpringBoardActivitySubcomponentImpl(appComponentImpl, activity);
        }
    }

    /**
     * Injects the contact editor fragment with a permission manager and an account manager.
     */
    private static final class ContactEditorFragmentSubcomponentImpl
            implements ContactEditorFragmentModule_ContributeContactEditorFragmentInjector.ContactEditorFragmentSubcomponent {
        private final ContactEditorFragmentSubcomponentImpl contactEditorFragmentSubcomponentImpl = this;

        private final AppComponentImpl appComponentImpl;

        private ContactEditorFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, ContactEditorFragment fragment) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public void inject(ContactEditorFragment contactEditorFragment) {
            injectContactEditorFragment(contactEditorFragment);
        }

        private ContactEditorFragment injectContactEditorFragment(ContactEditorFragment instance) {
            // Fields are set in order. If permissionManager() returns null, the account manager is
            // never injected.
            ContactEditorFragment_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
            // The account manager also comes from the common component, with the same non-null
            // check.
            ContactEditorFragment_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
            return instance;
        }
    }

    /**
     * Builds the editor fragment subcomponent and rejects a null fragment.
     */
    private static final class ContactEditorFragmentSubcomponentFactory
            implements ContactEditorFragmentModule_ContributeContactEditorFragmentInjector.ContactEditorFragmentSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private ContactEditorFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public ContactEditorFragmentModule_ContributeContactEditorFragmentInjector.ContactEditorFragmentSubcomponent create(ContactEditorFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new ContactEditorFragmentSubcomponentImpl(appComponentImpl, fragment);
        }
    }

    /**
     * Injects the contact editor activity. Its only member is the app component's dispatching
     * injector, which it can use for objects it hosts, such as the editor fragment.
     */
    private static final class ContactEditorActivitySubcomponentImpl
            implements ContactEditorActivityModule_ContributeContactEditorActivityModuleInjector.ContactEditorActivitySubcomponent {
        private final ContactEditorActivitySubcomponentImpl contactEditorActivitySubcomponentImpl = this;

        private final AppComponentImpl appComponentImpl;

        private ContactEditorActivitySubcomponentImpl(AppComponentImpl appComponentImpl, ContactEditorActivity activity) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public void inject(ContactEditorActivity contactEditorActivity) {
            injectContactEditorActivity(contactEditorActivity);
        }

        private ContactEditorActivity injectContactEditorActivity(ContactEditorActivity instance) {
            // The dispatching injector is obtained from the app component on each injection. It is
            // not checked for null here.
            ContactEditorActivity_MembersInjector.injectMFragmentInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
            return instance;
        }
    }

    /**
     * Builds the editor activity subcomponent and rejects a null activity.
     */
    private static final class ContactEditorActivitySubcomponentFactory
            implements ContactEditorActivityModule_ContributeContactEditorActivityModuleInjector.ContactEditorActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private ContactEditorActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public ContactEditorActivityModule_ContributeContactEditorActivityModuleInjector.ContactEditorActivitySubcomponent create(ContactEditorActivity activity) {
            Preconditions.checkNotNull(activity);
            return new ContactEditorActivitySubcomponentImpl(appComponentImpl, activity);
        }
    }

    /**
     * Injects the calendar colors settings dialog with a view-model factory from the app
     * component.
     */
    private static final class ColorsSettingsDialogSubcomponentImpl
            implements ColorsSettingsDialogModule_ContributeColorSettingsInjector.ColorsSettingsDialogSubcomponent {
        private final ColorsSettingsDialogSubcomponentImpl colorsSettingsDialogSubcomponentImpl = this;

        private final AppComponentImpl appComponentImpl;

        private ColorsSettingsDialogSubcomponentImpl(AppComponentImpl appComponentImpl, ColorsSettingsDialog dialog) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public void inject(ColorsSettingsDialog colorsSettingsDialog) {
            injectColorsSettingsDialog(colorsSettingsDialog);
        }

        private ColorsSettingsDialog injectColorsSettingsDialog(ColorsSettingsDialog instance) {
            // As with the DM settings dialog, the factory is requested from the app component on
            // every inject call.
            ColorsSettingsDialog_MembersInjector.injectFactory(instance, appComponentImpl.colorsSettingsViewModelFactory());
            return instance;
        }
    }

    /**
     * Builds the colors settings dialog subcomponent. A null dialog throws at creation.
     */
    private static final class ColorsSettingsDialogSubcomponentFactory
            implements ColorsSettingsDialogModule_ContributeColorSettingsInjector.ColorsSettingsDialogSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private ColorsSettingsDialogSubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public ColorsSettingsDialogModule_ContributeColorSettingsInjector.ColorsSettingsDialogSubcomponent create(ColorsSettingsDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new ColorsSettingsDialogSubcomponentImpl(appComponentImpl, dialog);
        }
    }

    /**
     * Injects the clear-frequents dialog with a permission manager.
     */
    private static final class ClearFrequentsDialogSubcomponentImpl
            implements CLearFrequentDialogModule_ContributeClearFrequentsDialogInjector.ClearFrequentsDialogSubcomponent {
        private final ClearFrequentsDialogSubcomponentImpl clearFrequentsDialogSubcomponentImpl = this;

        private final AppComponentImpl appComponentImpl;

        private ClearFrequentsDialogSubcomponentImpl(AppComponentImpl appComponentImpl, ClearFrequentsDialog dialog) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public void inject(ClearFrequentsDialog clearFrequentsDialog) {
            injectClearFrequentsDialog(clearFrequentsDialog);
        }

        private ClearFrequentsDialog injectClearFrequentsDialog(ClearFrequentsDialog instance) {
            // A null permission manager from the common component throws, so the dialog never
            // holds null in this field after a successful inject.
            ClearFrequentsDialog_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.permissionManager()));
            return instance;
        }
    }

    /**
     * Builds the clear-frequents dialog subcomponent and rejects a null dialog.
     */
    private static final class ClearFrequentsDialogSubcomponentFactory
            implements CLearFrequentDialogModule_ContributeClearFrequentsDialogInjector.ClearFrequentsDialogSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private ClearFrequentsDialogSubcomponentFactory(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public CLearFrequentDialogModule_ContributeClearFrequentsDialogInjector.ClearFrequentsDialogSubcomponent create(ClearFrequentsDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new ClearFrequentsDialogSubcomponentImpl(appComponentImpl, dialog);
        }
    }
}
