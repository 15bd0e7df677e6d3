package com.android.app;
import com.android.email.activity.EmailActivity;
import com.android.email.activity.module.EmailActivityModule_ContributeEmailActivityInjector;
import com.android.email.activity.module.EmailProviderModule_ContributeEmailProviderInjector;
import com.android.email.activity.module.EnterPasswordFragmentModule_ContributeEnterPasswordFragmentInjector;
import com.android.email.activity.module.ExchangeDirectoryProviderModule_ContributeExchangeDirectoryProviderInjector;
import com.android.email.activity.module.ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector;
import com.android.email.activity.module.SyncAdapterServiceModule_ContributeEmailSyncAdapterServiceInjector;
import com.android.email.activity.security.classification.EmailClassificationActivity;
import com.android.email.activity.security.classification.EmailClassificationActivityModule_ContributeEmailClassificationActivityInjector;
import com.android.email.activity.security.classification.EmailClassificationActivity_MembersInjector;
import com.android.email.activity.setup.EnterPasswordFragment;
import com.android.email.activity.setup.EnterPasswordFragment_MembersInjector;
import com.android.email.activity.setup.email_aliases.EmailAlasesSettingFragment;
import com.android.email.activity.setup.email_aliases.EmailAlasesSettingFragment_MembersInjector;
import com.android.email.activity.setup.email_aliases.EmailAliasesModule_MEmailAlasesSettingFragmentInjector;
import com.android.email.di.EmailBroadcastProcessorJobServiceModule_ContributeEmailBroadcastProcessorJobServiceInjector;
import com.android.email.provider.EmailProvider;
import com.android.email.provider.EmailProvider_MembersInjector;
import com.android.email.service.EmailBroadcastProcessorJobService;
import com.android.email.service.EmailBroadcastProcessorJobService_MembersInjector;
import com.android.exchange.provider.ExchangeDirectoryProvider;
import com.android.exchange.provider.ExchangeDirectoryProvider_MembersInjector;
import com.android.exchange.provider.ExchangeExternalDirectoryProvider;
import com.android.exchange.service.AbstractSyncAdapterService_MembersInjector;
import com.android.exchange.service.EmailSyncAdapterService;
import com.elrero.calendar.EventInfoActivity;
import com.elrero.calendar.EventInfoActivity_MembersInjector;
import com.elrero.calendar.EventInfoFragment;
import com.elrero.calendar.EventInfoFragment_MembersInjector;
import com.elrero.calendar.module.EventInfoActivityModule_ContributeEventActivityInjector;
import com.elrero.calendar.module.EventInfoFragmentModule_ContributeEventInfoFragmentInjector;
import dagger.internal.Preconditions;

/**
 * Holds one factory and one subcomponent type per injectable class. Each of them keeps a reference
 * to a single AppComponentImpl and resolves every dependency through it, so they all share that
 * component's bindings and live no longer than it does.
 */
public final class DaggerAppComponent {

  /**
   * Each create call returns a new subcomponent and nothing is cached between calls. The only
   * state it carries over is the parent component reference.
   */
  private static final class ExchangeExternalDirectoryProviderSubcomponentFactory implements ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector.ExchangeExternalDirectoryProviderSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ExchangeExternalDirectoryProviderSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ExchangeDirectoryProviderModule_ContributeExchangeGalDirectoryProviderInjector.ExchangeExternalDirectoryProviderSubcomponent create(ExchangeExternalDirectoryProvider exchangeExternalDirectoryProvider) {
      // A null target fails here with a NullPointerException before any subcomponent is built. The
      // error therefore surfaces at create time rather than later, when inject is called.
      Preconditions.checkNotNull(exchangeExternalDirectoryProvider);
      return new ExchangeExternalDirectoryProviderSubcomponentImpl(appComponentImpl, exchangeExternalDirectoryProvider);
    }
  }

  private static final class ExchangeDirectoryProviderSubcomponentFactory implements ExchangeDirectoryProviderModule_ContributeExchangeDirectoryProviderInjector.ExchangeDirectoryProviderSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ExchangeDirectoryProviderSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ExchangeDirectoryProviderModule_ContributeExchangeDirectoryProviderInjector.ExchangeDirectoryProviderSubcomponent create(ExchangeDirectoryProvider exchangeDirectoryProvider) {
      Preconditions.checkNotNull(exchangeDirectoryProvider);
      return new ExchangeDirectoryProviderSubcomponentImpl(appComponentImpl, exchangeDirectoryProvider);
    }
  }

  private static final class ExchangeDirectoryProviderSubcomponentImpl implements ExchangeDirectoryProviderModule_ContributeExchangeDirectoryProviderInjector.ExchangeDirectoryProviderSubcomponent {
    
    private final ExchangeDirectoryProviderSubcomponentImpl exchangeDirectoryProviderSubcomponentImpl = this;
  
    private final AppComponentImpl appComponentImpl;
    
    /**
     * Only the parent component is kept. The target passed in is not stored, so this subcomponent
     * holds no reference to the object it will inject, and inject must be handed the instance
     * again.
     */
    private ExchangeDirectoryProviderSubcomponentImpl(AppComponentImpl appComponentImpl, ExchangeDirectoryProvider exchangeDirectoryProvider) {
      this.appComponentImpl = appComponentImpl;
    }

    private ExchangeDirectoryProvider injectExchangeDirectoryProvider(ExchangeDirectoryProvider instance) {
      // checkNotNullFromComponent throws a NullPointerException when commonComponent.preferences()
      // returns null. A missing binding in the common component therefore fails here, at injection
      // time, instead of leaving a null field on the provider to fail later.
      ExchangeDirectoryProvider_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      return instance;
    }

    @Override
    public void inject(ExchangeDirectoryProvider exchangeDirectoryProvider) {
      injectExchangeDirectoryProvider(exchangeDirectoryProvider);
    }
  }

  private static final class EventInfoFragmentSubcomponentFactory implements EventInfoFragmentModule_ContributeEventInfoFragmentInjector.EventInfoFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private EventInfoFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public EventInfoFragmentModule_ContributeEventInfoFragmentInjector.EventInfoFragmentSubcomponent create(EventInfoFragment eventInfoFragment) {
      Preconditions.checkNotNull(eventInfoFragment);
      return new EventInfoFragmentSubcomponentImpl(appComponentImpl, eventInfoFragment);
    }
  }

  private static final class EventInfoFragmentSubcomponentImpl implements EventInfoFragmentModule_ContributeEventInfoFragmentInjector.EventInfoFragmentSubcomponent {
    
    private final EventInfoFragmentSubcomponentImpl eventInfoFragmentSubcomponentImpl = this;
  
    private final AppComponentImpl appComponentImpl;
    
    private EventInfoFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, EventInfoFragment eventInfoFragment) {
      this.appComponentImpl = appComponentImpl;
    }

    /**
     * Fields are set one at a time in the order below. If any getter throws partway, the fields
     * set before it stay set and the fragment is left partly injected. The same instance that came
     * in is returned, so callers can chain on it.
     */
    private EventInfoFragment injectEventInfoFragment(EventInfoFragment instance) {
      EventInfoFragment_MembersInjector.injectMGeneralPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      EventInfoFragment_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      EventInfoFragment_MembersInjector.injectMProvider(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.connectivityProvider()));
      EventInfoFragment_MembersInjector.injectMAnalytics(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.analytics()));
      EventInfoFragment_MembersInjector.injectDbAccountsRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountsRepository()));
      // This value comes from a Provider field on the parent rather than from commonComponent, and
      // it is not null-checked. Each injection calls get() again, so whether two fragments share
      // one delegate depends on how that provider is bound, not on anything here.
      EventInfoFragment_MembersInjector.injectMResponseDelegate(instance, appComponentImpl.meetingResponseDelegateProvider.get());
      EventInfoFragment_MembersInjector.injectMStore(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.classificationStore()));
      // dMUseCase() is called on every injection and its result is not cached in this
      // subcomponent. EventInfoActivity also calls it, so the fragment and the activity each
      // receive whatever that method returns at the time of their own injection.
      EventInfoFragment_MembersInjector.injectDmUseCase(instance, appComponentImpl.dMUseCase());
      return instance;
    }

    @Override
    public void inject(EventInfoFragment eventInfoFragment) {
      injectEventInfoFragment(eventInfoFragment);
    }
  }

  private static final class EventInfoActivitySubcomponentFactory implements EventInfoActivityModule_ContributeEventActivityInjector.EventInfoActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private EventInfoActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public EventInfoActivityModule_ContributeEventActivityInjector.EventInfoActivitySubcomponent create(EventInfoActivity eventInfoActivity) {
      Preconditions.checkNotNull(eventInfoActivity);
      return new EventInfoActivitySubcomponentImpl(appComponentImpl, eventInfoActivity);
    }
  }

  private static final class EventInfoActivitySubcomponentImpl implements EventInfoActivityModule_ContributeEventActivityInjector.EventInfoActivitySubcomponent {
    
    private final EventInfoActivitySubcomponentImpl eventInfoActivitySubcomponentImpl = this;
  
    private final AppComponentImpl appComponentImpl;
    
    private EventInfoActivitySubcomponentImpl(AppComponentImpl appComponentImpl, EventInfoActivity eventInfoActivity) {
      this.appComponentImpl = appComponentImpl;
    }

    private EventInfoActivity injectEventInfoActivity(EventInfoActivity instance) {
      EventInfoActivity_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      // The snackbar manager comes from a Provider on the parent and is fetched anew on every
      // injection. Whether activities share one manager is decided by that provider's binding.
      EventInfoActivity_MembersInjector.injectMSnackBarManager(instance, appComponentImpl.provideSnackBarManagerProvider.get());
      EventInfoActivity_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      // dCUseCase() and dMUseCase() are both called fresh for each activity and neither result is
      // null-checked. If either returns null, the field is simply set to null.
      EventInfoActivity_MembersInjector.injectMDCUseCase(instance, appComponentImpl.dCUseCase());
      EventInfoActivity_MembersInjector.injectMDMUseCase(instance, appComponentImpl.dMUseCase());
      return instance;
    }

    @Override
    public void inject(EventInfoActivity eventInfoActivity) {
      injectEventInfoActivity(eventInfoActivity);
    }
  }

  private static final class EnterPasswordFragmentSubcomponentFactory implements EnterPasswordFragmentModule_ContributeEnterPasswordFragmentInjector.EnterPasswordFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private EnterPasswordFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public EnterPasswordFragmentModule_ContributeEnterPasswordFragmentInjector.EnterPasswordFragmentSubcomponent create(EnterPasswordFragment enterPasswordFragment) {
      Preconditions.checkNotNull(enterPasswordFragment);
      return new EnterPasswordFragmentSubcomponentImpl(appComponentImpl, enterPasswordFragment);
    }
  }

  private static final class EnterPasswordFragmentSubcomponentImpl implements EnterPasswordFragmentModule_ContributeEnterPasswordFragmentInjector.EnterPasswordFragmentSubcomponent {
    
    private final EnterPasswordFragmentSubcomponentImpl enterPasswordFragmentSubcomponentImpl = this;
  
    private final AppComponentImpl appComponentImpl;
    
    private EnterPasswordFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, EnterPasswordFragment enterPasswordFragment) {
      this.appComponentImpl = appComponentImpl;
    }

    private EnterPasswordFragment injectEnterPasswordFragment(EnterPasswordFragment instance) {
      // notificationControllerProvider is also read by the EmailSyncAdapterService, EmailProvider
      // and EmailBroadcastProcessorJobService subcomponents. A change to its binding affects all
      // four of these targets at once.
      EnterPasswordFragment_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      // accountPreferences() and preferences() are separate bindings on the common component. Each
      // one is checked for null on its own, so either can fail independently of the other.
      EnterPasswordFragment_MembersInjector.injectMAccountPreference(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()));
      EnterPasswordFragment_MembersInjector.injectMGeneralPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      return instance;
    }

    @Override
    public void inject(EnterPasswordFragment enterPasswordFragment) {
      injectEnterPasswordFragment(enterPasswordFragment);
    }
  }

  private static final class EmailSyncAdapterServiceSubcomponentFactory implements SyncAdapterServiceModule_ContributeEmailSyncAdapterServiceInjector.EmailSyncAdapterServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private EmailSyncAdapterServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public SyncAdapterServiceModule_ContributeEmailSyncAdapterServiceInjector.EmailSyncAdapterServiceSubcomponent create(EmailSyncAdapterService emailSyncAdapterService) {
      Preconditions.checkNotNull(emailSyncAdapterService);
      return new EmailSyncAdapterServiceSubcomponentImpl(appComponentImpl, emailSyncAdapterService);
    }
  }

  private static final class EmailSyncAdapterServiceSubcomponentImpl implements SyncAdapterServiceModule_ContributeEmailSyncAdapterServiceInjector.EmailSyncAdapterServiceSubcomponent {
    
    private final EmailSyncAdapterServiceSubcomponentImpl emailSyncAdapterServiceSubcomponentImpl = this;
  
    private final AppComponentImpl appComponentImpl;
    
    private EmailSyncAdapterServiceSubcomponentImpl(AppComponentImpl appComponentImpl, EmailSyncAdapterService emailSyncAdapterService) {
      this.appComponentImpl = appComponentImpl;
    }

    private EmailSyncAdapterService injectEmailSyncAdapterService(EmailSyncAdapterService instance) {
      // The field is set through the members injector of AbstractSyncAdapterService. Only what
      // that injector covers is filled in, and nothing declared on EmailSyncAdapterService itself
      // is injected here.
      AbstractSyncAdapterService_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      return instance;
    }

    @Override
    public void inject(EmailSyncAdapterService emailSyncAdapterService) {
      injectEmailSyncAdapterService(emailSyncAdapterService);
    }
  }

  private static final class EmailProviderSubcomponentFactory implements EmailProviderModule_ContributeEmailProviderInjector.EmailProviderSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private EmailProviderSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public EmailProviderModule_ContributeEmailProviderInjector.EmailProviderSubcomponent create(EmailProvider emailProvider) {
      Preconditions.checkNotNull(emailProvider);
      return new EmailProviderSubcomponentImpl(appComponentImpl, emailProvider);
    }
  }

  private static final class EmailProviderSubcomponentImpl implements EmailProviderModule_ContributeEmailProviderInjector.EmailProviderSubcomponent {
    
    private final EmailProviderSubcomponentImpl emailProviderSubcomponentImpl = this;
  
    private final AppComponentImpl appComponentImpl;
    
    private EmailProviderSubcomponentImpl(AppComponentImpl appComponentImpl, EmailProvider emailProvider) {
      this.appComponentImpl = appComponentImpl;
    }

    private EmailProvider injectEmailProvider(EmailProvider instance) {
      EmailProvider_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      // dMSyncTrigger() is called directly on the parent and, unlike the preferences below, is not
      // passed through checkNotNullFromComponent, so a null result is injected as is.
      EmailProvider_MembersInjector.injectMDMSyncTrigger(instance, appComponentImpl.dMSyncTrigger());
      EmailProvider_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      return instance;
    }

    @Override
    public void inject(EmailProvider emailProvider) {
      injectEmailProvider(emailProvider);
    }
  }

  private static final class EmailClassificationActivitySubcomponentFactory implements EmailClassificationActivityModule_ContributeEmailClassificationActivityInjector.EmailClassificationActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private EmailClassificationActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public EmailClassificationActivityModule_ContributeEmailClassificationActivityInjector.EmailClassificationActivitySubcomponent create(EmailClassificationActivity emailClassificationActivity) {
      Preconditions.checkNotNull(emailClassificationActivity);
      return new EmailClassificationActivitySubcomponentImpl(appComponentImpl, emailClassificationActivity);
    }
  }

  private static final class EmailClassificationActivitySubcomponentImpl implements EmailClassificationActivityModule_ContributeEmailClassificationActivityInjector.EmailClassificationActivitySubcomponent {
    
    private final EmailClassificationActivitySubcomponentImpl emailClassificationActivitySubcomponentImpl = this;
  
    private final AppComponentImpl appComponentImpl;
    
    private EmailClassificationActivitySubcomponentImpl(AppComponentImpl appComponentImpl, EmailClassificationActivity emailClassificationActivity) {
      this.appComponentImpl = appComponentImpl;
    }

    private EmailClassificationActivity injectEmailClassificationActivity(EmailClassificationActivity instance) {
      // The presenter comes from a method call on the parent on every injection, not from a
      // Provider field. Each activity gets whatever that method returns at the moment it is
      // injected.
      EmailClassificationActivity_MembersInjector.injectMPresenter(instance, appComponentImpl.emailClassificationMarkersPresenter());
      return instance;
    }

    @Override
    public void inject(EmailClassificationActivity emailClassificationActivity) {
      injectEmailClassificationActivity(emailClassificationActivity);
    }
  }

  private static final class EmailBroadcastProcessorJobServiceSubcomponentFactory implements EmailBroadcastProcessorJobServiceModule_ContributeEmailBroadcastProcessorJobServiceInjector.EmailBroadcastProcessorJobServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private EmailBroadcastProcessorJobServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public EmailBroadcastProcessorJobServiceModule_ContributeEmailBroadcastProcessorJobServiceInjector.EmailBroadcastProcessorJobServiceSubcomponent create(EmailBroadcastProcessorJobService emailBroadcastProcessorJobService) {
      Preconditions.checkNotNull(emailBroadcastProcessorJobService);
      return new EmailBroadcastProcessorJobServiceSubcomponentImpl(appComponentImpl, emailBroadcastProcessorJobService);
    }
  }

  private static final class EmailBroadcastProcessorJobServiceSubcomponentImpl implements EmailBroadcastProcessorJobServiceModule_ContributeEmailBroadcastProcessorJobServiceInjector.EmailBroadcastProcessorJobServiceSubcomponent {
    
    private final EmailBroadcastProcessorJobServiceSubcomponentImpl emailBroadcastProcessorJobServiceSubcomponentImpl = this;
  
    private final AppComponentImpl appComponentImpl;
    
    private EmailBroadcastProcessorJobServiceSubcomponentImpl(AppComponentImpl appComponentImpl, EmailBroadcastProcessorJobService emailBroadcastProcessorJobService) {
      this.appComponentImpl = appComponentImpl;
    }

    private EmailBroadcastProcessorJobService injectEmailBroadcastProcessorJobService(EmailBroadcastProcessorJobService instance) {
      // The reconciler and the notification controller are both taken from Provider fields on the
      // parent. Neither is null-checked, and each is fetched again for every service instance.
      EmailBroadcastProcessorJobService_MembersInjector.injectMAccountReconciler(instance, appComponentImpl.accountReconcilerProvider.get());
      EmailBroadcastProcessorJobService_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      return instance;
    }

    @Override
    public void inject(EmailBroadcastProcessorJobService emailBroadcastProcessorJobService) {
      injectEmailBroadcastProcessorJobService(emailBroadcastProcessorJobService);
    }
  }

  private static final class EmailAlasesSettingFragmentSubcomponentFactory implements EmailAliasesModule_MEmailAlasesSettingFragmentInjector.EmailAlasesSettingFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private EmailAlasesSettingFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public EmailAliasesModule_MEmailAlasesSettingFragmentInjector.EmailAlasesSettingFragmentSubcomponent create(EmailAlasesSettingFragment emailAlasesSettingFragment) {
      Preconditions.checkNotNull(emailAlasesSettingFragment);
      return new EmailAlasesSettingFragmentSubcomponentImpl(appComponentImpl, emailAlasesSettingFragment);
    }
  }

  private static final class EmailAlasesSettingFragmentSubcomponentImpl implements EmailAliasesModule_MEmailAlasesSettingFragmentInjector.EmailAlasesSettingFragmentSubcomponent {
    
    private final EmailAlasesSettingFragmentSubcomponentImpl emailAlasesSettingFragmentSubcomponentImpl = this;
  
    private final AppComponentImpl appComponentImpl;
    
    private EmailAlasesSettingFragmentSubcomponentImpl(AppComponentImpl appComponentImpl, EmailAlasesSettingFragment emailAlasesSettingFragment) {
      this.appComponentImpl = appComponentImpl;
    }

    private EmailAlasesSettingFragment injectEmailAlasesSettingFragment(EmailAlasesSettingFragment instance) {
      // The presenter is obtained by calling emailAliasesPresenter() on the parent each time a
      // fragment is injected. No value is cached on this subcomponent between injections.
      EmailAlasesSettingFragment_MembersInjector.injectMPresenter(instance, appComponentImpl.emailAliasesPresenter());
      return instance;
    }

    @Override
    public void inject(EmailAlasesSettingFragment emailAlasesSettingFragment) {
      injectEmailAlasesSettingFragment(emailAlasesSettingFragment);
    }
  }

  private static final class EmailActivitySubcomponentImpl implements EmailActivityModule_ContributeEmailActivityInjector.EmailActivitySubcomponent {
    
    private final EmailActivitySubcomponentImpl emailActivitySubcomponentImpl = this;
  
    private final AppComponentImpl appComponentImpl;
    
    private EmailActivitySubcomponentImpl(AppComponentImpl appComponentImpl, EmailActivity emailActivity) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(EmailActivity emailActivity) {
      injectEmailActivity(emailActivity);
    }
  }
}
