package com.android.app;
import com.android.app.settings.fragment.CalendarSettingsFragment;
import com.android.app.settings.fragment.CalendarSettingsFragment_MembersInjector;
import com.android.app.settings.module.CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment;
import com.android.email.activity.module.CertificateDetailsFragmentModule_ContributeCertificateDetailsFragmentInjector;
import com.android.email.activity.module.ChooseTemplateDialogModule_ContributeChooseTemplateDialog;
import com.android.email.activity.module.KeystoreFragmentModule_ContributeCAFragmentInjector;
import com.android.email.activity.module.SmimeDialogFragmentBindModule_ContributeSmimeCertificatesDialog;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeCalendarSyncAdapterServiceInjector;
import com.android.email.activity.security.CertificateAuthoritiesFragment;
import com.android.email.activity.security.CertificateAuthoritiesFragment_MembersInjector;
import com.android.email.activity.security.CertificateDetailsFragment;
import com.android.email.activity.security.CertificateDetailsFragment_MembersInjector;
import com.android.email.activity.security.CertificatesDialog;
import com.android.email.activity.security.CertificatesDialog_MembersInjector;
import com.android.email.activity.security.KeystoreContract;
import com.android.email.activity.security.KeystorePresenterModule;
import com.android.email.activity.security.KeystorePresenterModule_ProvideCAKeystorePresenterFactory;
import com.android.email.activity.templates.ChooseTemplateDialog;
import com.android.email.activity.templates.ChooseTemplateDialog_MembersInjector;
import com.android.exchange.service.AbstractSyncAdapterService_MembersInjector;
import com.android.exchange.service.CalendarSyncAdapterService;
import com.elrero.androidcommon.mvp.BaseViewDialog_MembersInjector;
import com.elrero.calendar.CalendarActivity;
import com.elrero.calendar.CalendarActivity_MembersInjector;
import com.elrero.calendar.module.CalendarActivityModule_ContributeCalendarActivityInjector;
import com.elrero.calendar.module.CalendarProviderModule_ContributeCalendarProviderInjector;
import com.elrero.calendar.provider.CalendarProvider2;
import com.elrero.classification.model.ClassificationMarker;
import com.elrero.classification.picker.ClassificationPickerContract;
import com.elrero.classification.picker.ClassificationPickerFragment;
import com.elrero.classification.picker.ClassificationPickerFragment_MembersInjector;
import com.elrero.classification.picker.di.ClassificationPickerFragmentModule_ContributeClassificationPickerFragment;
import com.elrero.classification.picker.di.ClassificationPickerPresenterModule;
import com.elrero.classification.picker.di.ClassificationPickerPresenterModule_ProvideClassificationMarkerFactory;
import com.elrero.classification.picker.di.ClassificationPickerPresenterModule_ProvideClassificationPickerHelperFactory;
import com.elrero.classification.picker.di.ClassificationPickerPresenterModule_ProvideClassificationPickerPresenterFactory;
import com.elrero.classification.picker.di.ClassificationPickerPresenterModule_ProvideIsReplyFactory;
import com.elrero.classification.picker.helper.ClassificationPickerHelper;
import com.elrero.contacts.di.module.CallSubjectActivityModule_ContributeCallSubjectDialogActivityInjector;
import com.elrero.contacts.dialog.CallSubjectDialog;
import com.elrero.contacts.dialog.CallSubjectDialog_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds one factory and one subcomponent type per injectable Android class. Every factory keeps
 * the app component, so its subcomponents draw shared bindings from there.
 */
public final class DaggerAppComponent {

    /**
     * Builds a subcomponent for a single CalendarActivity. The activity must be non-null.
     */
    private static final class CalendarActivitySubcomponentFactory implements CalendarActivityModule_ContributeCalendarActivityInjector.CalendarActivitySubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private CalendarActivitySubcomponentFactory(AppComponentImpl appComponent) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public CalendarActivityModule_ContributeCalendarActivityInjector.CalendarActivitySubcomponent create(CalendarActivity activity) {
            // A null activity fails here with NullPointerException, before any subcomponent is
            // built.
            Preconditions.checkNotNull(activity);
            return new CalendarActivitySubcomponentImpl(this.appComponentImpl, activity);
        }
    }

    /**
     * Injects the calendar activity's fields from the app component and its common component.
     */
    private static final class CalendarActivitySubcomponentImpl implements CalendarActivityModule_ContributeCalendarActivityInjector.CalendarActivitySubcomponent {
        private final CalendarActivitySubcomponentImpl calendarActivitySubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        private CalendarActivitySubcomponentImpl(AppComponentImpl appComponent, CalendarActivity activity) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public void inject(CalendarActivity activity) {
            injectCalendarActivity(activity);
        }

        /**
         * Fields are set one by one, and the same instance is returned. An exception from any
         * getter leaves the earlier fields already set.
         */
        private CalendarActivity injectCalendarActivity(CalendarActivity instance) {
            // Values taken from commonComponent pass through checkNotNullFromComponent, which
            // throws NullPointerException if that component hands back null. The activity
            // therefore never receives a null account manager, preferences or analytics from here.
            CalendarActivity_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(this.appComponentImpl.commonComponent.accountManager()));
            CalendarActivity_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(this.appComponentImpl.commonComponent.preferences()));
            // Values from provider fields and from appComponentImpl methods are not null-checked
            // at this point. Whether each call yields a new or a shared instance depends on how
            // that provider was bound.
            CalendarActivity_MembersInjector.injectTimeZoneManager(instance, this.appComponentImpl.calendarTimeZoneManagerProvider.get());
            CalendarActivity_MembersInjector.injectMAnalytics(instance, Preconditions.checkNotNullFromComponent(this.appComponentImpl.commonComponent.analytics()));
            CalendarActivity_MembersInjector.injectMDCUseCase(instance, this.appComponentImpl.dCUseCase());
            CalendarActivity_MembersInjector.injectMSnackBarManager(instance, this.appComponentImpl.provideSnackBarManagerProvider.get());
            return instance;
        }
    }

    private static final class CalendarProvider2SubcomponentFactory implements CalendarProviderModule_ContributeCalendarProviderInjector.CalendarProvider2Subcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private CalendarProvider2SubcomponentFactory(AppComponentImpl appComponent) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public CalendarProviderModule_ContributeCalendarProviderInjector.CalendarProvider2Subcomponent create(CalendarProvider2 provider) {
            // Null is rejected before construction, as in the other factories.
            Preconditions.checkNotNull(provider);
            return new CalendarProvider2SubcomponentImpl(this.appComponentImpl, provider);
        }
    }

    private static final class CalendarProvider2SubcomponentImpl implements CalendarProviderModule_ContributeCalendarProviderInjector.CalendarProvider2Subcomponent {
        private final CalendarProvider2SubcomponentImpl calendarProvider2SubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        private CalendarProvider2SubcomponentImpl(AppComponentImpl appComponent, CalendarProvider2 provider) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public void inject(CalendarProvider2 provider) {
        }
    }

    private static final class CalendarSettingsFragmentSubcomponentFactory implements CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment.CalendarSettingsFragmentSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private CalendarSettingsFragmentSubcomponentFactory(AppComponentImpl appComponent) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment.CalendarSettingsFragmentSubcomponent create(CalendarSettingsFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new CalendarSettingsFragmentSubcomponentImpl(this.appComponentImpl, fragment);
        }
    }

    /**
     * Injects the calendar settings fragment's preferences and its time zone manager.
     */
    private static final class CalendarSettingsFragmentSubcomponentImpl implements CalendarSettingsFragmentModule_ContributeCalendarSettingsFragment.CalendarSettingsFragmentSubcomponent {
        private final CalendarSettingsFragmentSubcomponentImpl calendarSettingsFragmentSubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        private CalendarSettingsFragmentSubcomponentImpl(AppComponentImpl appComponent, CalendarSettingsFragment fragment) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public void inject(CalendarSettingsFragment fragment) {
            injectCalendarSettingsFragment(fragment);
        }

        private CalendarSettingsFragment injectCalendarSettingsFragment(CalendarSettingsFragment instance) {
            CalendarSettingsFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(this.appComponentImpl.commonComponent.preferences()));
            CalendarSettingsFragment_MembersInjector.injectMCalendarTimeZoneManager(instance, this.appComponentImpl.calendarTimeZoneManagerProvider.get());
            return instance;
        }
    }

    private static final class CalendarSyncAdapterServiceSubcomponentFactory implements SyncAdapterServiceModule_ContributeCalendarSyncAdapterServiceInjector.CalendarSyncAdapterServiceSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private CalendarSyncAdapterServiceSubcomponentFactory(AppComponentImpl appComponent) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public SyncAdapterServiceModule_ContributeCalendarSyncAdapterServiceInjector.CalendarSyncAdapterServiceSubcomponent create(CalendarSyncAdapterService service) {
            Preconditions.checkNotNull(service);
            return new CalendarSyncAdapterServiceSubcomponentImpl(this.appComponentImpl, service);
        }
    }

    /**
     * Injects only the notification controller into the sync adapter service.
     */
    private static final class CalendarSyncAdapterServiceSubcomponentImpl implements SyncAdapterServiceModule_ContributeCalendarSyncAdapterServiceInjector.CalendarSyncAdapterServiceSubcomponent {
        private final CalendarSyncAdapterServiceSubcomponentImpl calendarSyncAdapterServiceSubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        private CalendarSyncAdapterServiceSubcomponentImpl(AppComponentImpl appComponent, CalendarSyncAdapterService service) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public void inject(CalendarSyncAdapterService service) {
            injectCalendarSyncAdapterService(service);
        }

        private CalendarSyncAdapterService injectCalendarSyncAdapterService(CalendarSyncAdapterService instance) {
            // The notification controller field belongs to the abstract base service, so the base
            // class's injector sets it on this subclass instance.
            AbstractSyncAdapterService_MembersInjector.injectMNotificationController(instance, this.appComponentImpl.notificationControllerProvider.get());
            return instance;
        }
    }

    private static final class CallSubjectDialogSubcomponentFactory implements CallSubjectActivityModule_ContributeCallSubjectDialogActivityInjector.CallSubjectDialogSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private CallSubjectDialogSubcomponentFactory(AppComponentImpl appComponent) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public CallSubjectActivityModule_ContributeCallSubjectDialogActivityInjector.CallSubjectDialogSubcomponent create(CallSubjectDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new CallSubjectDialogSubcomponentImpl(this.appComponentImpl, dialog);
        }
    }

    /**
     * Supplies the permission manager to the call subject dialog.
     */
    private static final class CallSubjectDialogSubcomponentImpl implements CallSubjectActivityModule_ContributeCallSubjectDialogActivityInjector.CallSubjectDialogSubcomponent {
        private final CallSubjectDialogSubcomponentImpl callSubjectDialogSubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        private CallSubjectDialogSubcomponentImpl(AppComponentImpl appComponent, CallSubjectDialog dialog) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public void inject(CallSubjectDialog dialog) {
            injectCallSubjectDialog(dialog);
        }

        private CallSubjectDialog injectCallSubjectDialog(CallSubjectDialog instance) {
            // This throws if the common component returns a null permission manager.
            CallSubjectDialog_MembersInjector.injectMPermissionManager(instance, Preconditions.checkNotNullFromComponent(this.appComponentImpl.commonComponent.permissionManager()));
            return instance;
        }
    }

    private static final class CertificateAuthoritiesFragmentSubcomponentFactory implements KeystoreFragmentModule_ContributeCAFragmentInjector.CertificateAuthoritiesFragmentSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private CertificateAuthoritiesFragmentSubcomponentFactory(AppComponentImpl appComponent) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public KeystoreFragmentModule_ContributeCAFragmentInjector.CertificateAuthoritiesFragmentSubcomponent create(CertificateAuthoritiesFragment fragment) {
            Preconditions.checkNotNull(fragment);
            // A fresh module instance is made on every create(), so no module state is shared
            // between two fragments.
            return new CertificateAuthoritiesFragmentSubcomponentImpl(this.appComponentImpl, new KeystorePresenterModule(), fragment);
        }
    }

    /**
     * Owns the CA presenter provider for one fragment. The provider is created in the constructor,
     * so it is ready before inject() can be called.
     */
    private static final class CertificateAuthoritiesFragmentSubcomponentImpl implements KeystoreFragmentModule_ContributeCAFragmentInjector.CertificateAuthoritiesFragmentSubcomponent {
        private final CertificateAuthoritiesFragmentSubcomponentImpl certificateAuthoritiesFragmentSubcomponentImpl = this;
        private Provider<KeystoreContract.Presenter> provideCAKeystorePresenterProvider;
        private final AppComponentImpl appComponentImpl;

        private CertificateAuthoritiesFragmentSubcomponentImpl(AppComponentImpl appComponent, KeystorePresenterModule keystorePresenterModuleParam, CertificateAuthoritiesFragment certificateAuthoritiesFragmentParam) {
            this.appComponentImpl = appComponent;
            initialize(keystorePresenterModuleParam, certificateAuthoritiesFragmentParam);
        }

        private void initialize(KeystorePresenterModule keystorePresenterModuleParam, CertificateAuthoritiesFragment certificateAuthoritiesFragmentParam) {
            // The presenter is built lazily on the first get() and then reused for the life of
            // this subcomponent. The app-level dependencies are passed as providers, so they are
            // resolved only when the presenter is actually created.
            this.provideCAKeystorePresenterProvider = DoubleCheck.provider(KeystorePresenterModule_ProvideCAKeystorePresenterFactory.create(keystorePresenterModuleParam, this.appComponentImpl.certificateManagerProvider, this.appComponentImpl.applicationProvider, this.appComponentImpl.preferencesProvider));
        }

        @Override
        public void inject(CertificateAuthoritiesFragment fragment) {
            injectCertificateAuthoritiesFragment(fragment);
        }

        private CertificateAuthoritiesFragment injectCertificateAuthoritiesFragment(CertificateAuthoritiesFragment instance) {
            // Repeated inject() calls on this subcomponent hand the fragment the same presenter,
            // because the provider is wrapped in DoubleCheck.
            CertificateAuthoritiesFragment_MembersInjector.injectMPresenter(instance, this.provideCAKeystorePresenterProvider.get());
            return instance;
        }
    }

    private static final class CertificateDetailsFragmentSubcomponentFactory implements CertificateDetailsFragmentModule_ContributeCertificateDetailsFragmentInjector.CertificateDetailsFragmentSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private CertificateDetailsFragmentSubcomponentFactory(AppComponentImpl appComponent) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public CertificateDetailsFragmentModule_ContributeCertificateDetailsFragmentInjector.CertificateDetailsFragmentSubcomponent create(CertificateDetailsFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new CertificateDetailsFragmentSubcomponentImpl(this.appComponentImpl, fragment);
        }
    }

    private static final class CertificateDetailsFragmentSubcomponentImpl implements CertificateDetailsFragmentModule_ContributeCertificateDetailsFragmentInjector.CertificateDetailsFragmentSubcomponent {
        private final CertificateDetailsFragmentSubcomponentImpl certificateDetailsFragmentSubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        private CertificateDetailsFragmentSubcomponentImpl(AppComponentImpl appComponent, CertificateDetailsFragment fragment) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public void inject(CertificateDetailsFragment fragment) {
            injectCertificateDetailsFragment(fragment);
        }

        private CertificateDetailsFragment injectCertificateDetailsFragment(CertificateDetailsFragment instance) {
            // Unlike the CA fragment, this presenter comes straight from the app component each
            // time inject() runs. It is not held in a field of this subcomponent.
            CertificateDetailsFragment_MembersInjector.injectMPresenter(instance, this.appComponentImpl.certificateDetailsPresenter());
            return instance;
        }
    }

    private static final class CertificatesDialogSubcomponentFactory implements SmimeDialogFragmentBindModule_ContributeSmimeCertificatesDialog.CertificatesDialogSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private CertificatesDialogSubcomponentFactory(AppComponentImpl appComponent) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public SmimeDialogFragmentBindModule_ContributeSmimeCertificatesDialog.CertificatesDialogSubcomponent create(CertificatesDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new CertificatesDialogSubcomponentImpl(this.appComponentImpl, dialog);
        }
    }

    /**
     * Fills both presenter fields of the certificates dialog.
     */
    private static final class CertificatesDialogSubcomponentImpl implements SmimeDialogFragmentBindModule_ContributeSmimeCertificatesDialog.CertificatesDialogSubcomponent {
        private final CertificatesDialogSubcomponentImpl certificatesDialogSubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        private CertificatesDialogSubcomponentImpl(AppComponentImpl appComponent, CertificatesDialog dialog) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public void inject(CertificatesDialog dialog) {
            injectCertificatesDialog(dialog);
        }

        private CertificatesDialog injectCertificatesDialog(CertificatesDialog instance) {
            // The dialog receives a presenter in two places: first the field declared on the base
            // dialog class, then the dialog's own field. Each call goes back to the app component.
            // Whether both fields end up holding the same object depends on what
            // certificatesPresenter() returns.
            BaseViewDialog_MembersInjector.injectPresenter(instance, this.appComponentImpl.certificatesPresenter());
            CertificatesDialog_MembersInjector.injectInjectedPresenter(instance, this.appComponentImpl.certificatesPresenter());
            return instance;
        }
    }

    private static final class ChooseTemplateDialogSubcomponentFactory implements ChooseTemplateDialogModule_ContributeChooseTemplateDialog.ChooseTemplateDialogSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private ChooseTemplateDialogSubcomponentFactory(AppComponentImpl appComponent) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public ChooseTemplateDialogModule_ContributeChooseTemplateDialog.ChooseTemplateDialogSubcomponent create(ChooseTemplateDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new ChooseTemplateDialogSubcomponentImpl(this.appComponentImpl, dialog);
        }
    }

    /**
     * Gives the template dialog its rights management templates repository.
     */
    private static final class ChooseTemplateDialogSubcomponentImpl implements ChooseTemplateDialogModule_ContributeChooseTemplateDialog.ChooseTemplateDialogSubcomponent {
        private final ChooseTemplateDialogSubcomponentImpl chooseTemplateDialogSubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        private ChooseTemplateDialogSubcomponentImpl(AppComponentImpl appComponent, ChooseTemplateDialog dialog) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public void inject(ChooseTemplateDialog dialog) {
            injectChooseTemplateDialog(dialog);
        }

        private ChooseTemplateDialog injectChooseTemplateDialog(ChooseTemplateDialog instance) {
            // The repository is obtained from the app component at injection time; this
            // subcomponent keeps no copy.
            ChooseTemplateDialog_MembersInjector.injectMRightsManagementTemplatesRepo(instance, this.appComponentImpl.rightsManagementTemplatesRepo());
            return instance;
        }
    }

    private static final class ClassificationPickerFragmentSubcomponentFactory implements ClassificationPickerFragmentModule_ContributeClassificationPickerFragment.ClassificationPickerFragmentSubcomponent.Factory {
        private final AppComponentImpl appComponentImpl;

        private ClassificationPickerFragmentSubcomponentFactory(AppComponentImpl appComponent) {
            this.appComponentImpl = appComponent;
        }

        @Override
        public ClassificationPickerFragmentModule_ContributeClassificationPickerFragment.ClassificationPickerFragmentSubcomponent create(ClassificationPickerFragment fragment) {
            Preconditions.checkNotNull(fragment);
            // As with the keystore module, each picker subcomponent gets its own module instance.
            // Its DoubleCheck providers are therefore also per fragment, not shared across
            // fragments.
            return new ClassificationPickerFragmentSubcomponentImpl(this.appComponentImpl, new ClassificationPickerPresenterModule(), fragment);
        }
    }

    /**
     * Wires the classification picker for one fragment. The presenter depends on the helper, and
     * the helper depends on the reply flag and marker that are read from the fragment.
     */
    private static final class ClassificationPickerFragmentSubcomponentImpl implements ClassificationPickerFragmentModule_ContributeClassificationPickerFragment.ClassificationPickerFragmentSubcomponent {
        private final ClassificationPickerFragmentSubcomponentImpl classificationPickerFragmentSubcomponentImpl = this;
        private Provider<ClassificationMarker> provideClassificationMarkerProvider;
        private Provider<ClassificationPickerHelper> provideClassificationPickerHelperProvider;
        private Provider<ClassificationPickerContract.Presenter> provideClassificationPickerPresenterProvider;
        private Provider<ClassificationPickerFragment.PickerFragmentExtra> provideIsReplyProvider;
        private Provider<ClassificationPickerFragment> fragmentProvider;
        private final AppComponentImpl appComponentImpl;

        private ClassificationPickerFragmentSubcomponentImpl(AppComponentImpl appComponent, ClassificationPickerPresenterModule classificationPickerPresenterModuleParam, ClassificationPickerFragment classificationPickerFragmentParam) {
            this.appComponentImpl = appComponent;
            initialize(classificationPickerPresenterModuleParam, classificationPickerFragmentParam);
        }

        private void initialize(ClassificationPickerPresenterModule classificationPickerPresenterModuleParam, ClassificationPickerFragment classificationPickerFragmentParam) {
            // Wrapping the fragment lets the module's factories read values from it. The create()
            // method already rejected a null fragment, so this wrapper always holds a real
            // instance.
            this.fragmentProvider = InstanceFactory.create(classificationPickerFragmentParam);
            // DoubleCheck makes this value lazy and computed at most once per subcomponent
            // instance, even if several bindings ask for it.
            this.provideIsReplyProvider = DoubleCheck.provider(ClassificationPickerPresenterModule_ProvideIsReplyFactory.create(classificationPickerPresenterModuleParam, this.fragmentProvider));
            this.provideClassificationMarkerProvider = DoubleCheck.provider(ClassificationPickerPresenterModule_ProvideClassificationMarkerFactory.create(classificationPickerPresenterModuleParam, this.fragmentProvider));
            // The helper takes the reply flag and marker as providers, not values. Since both are
            // wrapped in DoubleCheck, the helper sees the same instances that any other consumer
            // in this subcomponent gets.
            this.provideClassificationPickerHelperProvider = DoubleCheck.provider(ClassificationPickerPresenterModule_ProvideClassificationPickerHelperFactory.create(classificationPickerPresenterModuleParam, this.appComponentImpl.applicationProvider, this.appComponentImpl.classificationStoreProvider, this.provideIsReplyProvider, this.provideClassificationMarkerProvider));
            // Each provider field must be assigned before a later line passes it to another
            // factory, because create() receives the field's current value. If these lines were
            // reordered, the helper or presenter factory would hold a null provider and fail on
            // its first get().
            this.provideClassificationPickerPresenterProvider = DoubleCheck.provider(ClassificationPickerPresenterModule_ProvideClassificationPickerPresenterFactory.create(classificationPickerPresenterModuleParam, this.provideClassificationPickerHelperProvider));
        }

        @Override
        public void inject(ClassificationPickerFragment fragment) {
            injectClassificationPickerFragment(fragment);
        }

        private ClassificationPickerFragment injectClassificationPickerFragment(ClassificationPickerFragment instance) {
            // Getting the presenter triggers the chain set up in initialize(): presenter, then
            // helper, then the reply flag and marker from the fragment. All are memoized for this
            // subcomponent.
            ClassificationPickerFragment_MembersInjector.injectClassificationPickerPresenter(instance, this.provideClassificationPickerPresenterProvider.get());
            return instance;
        }
    }
}
