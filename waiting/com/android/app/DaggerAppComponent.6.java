package com.android.app;

import com.android.app.settings.fragment.MainPreferenceFragment;
import com.android.app.settings.fragment.MainPreferenceFragment_MembersInjector;
import com.android.app.settings.module.MainPreferencesFragmentModule_ContributeMainPreferencesFragment;
import com.android.email.activity.MessageCompose;
import com.android.email.activity.MessageCompose_MembersInjector;
import com.android.email.activity.MessageFileViewFragment;
import com.android.email.activity.MessageListFragment;
import com.android.email.activity.MessageListFragment_MembersInjector;
import com.android.email.activity.MessagePagerFragment;
import com.android.email.activity.MessagePagerFragment_MembersInjector;
import com.android.email.activity.MessageViewFragment;
import com.android.email.activity.MessageViewFragmentBase;
import com.android.email.activity.MessageViewFragmentBase_MembersInjector;
import com.android.email.activity.MessageViewFragment_MembersInjector;
import com.android.email.activity.module.MessageComposeModule_ContributeMessageComposeInjector;
import com.android.email.activity.module.MessageListFragmentModule_ContributeMessageListInjector;
import com.android.email.activity.module.MessageViewFragmentModule_ContributeMessageFileViewFragmentInjector;
import com.android.email.activity.module.MessageViewFragmentModule_ContributeMessagePagerFragmentInjector;
import com.android.email.activity.module.MessageViewFragmentModule_ContributeMessageViewFragmentBaseInjector;
import com.android.email.activity.module.MessageViewFragmentModule_ContributeMessageViewFragmentInjector;
import com.android.email.di.MiEasAuthenticatorServiceModule_ContributeMiEasAuthenticatorServiceInjector;
import com.android.email.service.MiEasAuthenticatorService;
import dagger.internal.Preconditions;

/**
 * Holds one factory and one subcomponent type per injected class. Each factory keeps only the
 * AppComponentImpl it was built with. Every subcomponent reads its dependencies from that
 * component, either through its providers or its commonComponent.
 */
public final class DaggerAppComponent {
  /**
   * Builds the subcomponent for MiEasAuthenticatorService. A null service fails here, before any
   * subcomponent exists. Each create call returns a new subcomponent tied to the same app
   * component.
   */
  private static final class MiEasAuthenticatorServiceSubcomponentFactory implements MiEasAuthenticatorServiceModule_ContributeMiEasAuthenticatorServiceInjector.MiEasAuthenticatorServiceSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MiEasAuthenticatorServiceSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MiEasAuthenticatorServiceModule_ContributeMiEasAuthenticatorServiceInjector.MiEasAuthenticatorServiceSubcomponent create(MiEasAuthenticatorService service) {
      // Throws NullPointerException on a null service.
      Preconditions.checkNotNull(service);
      return new MiEasAuthenticatorServiceSubcomponentImpl(appComponentImpl, service);
    }
  }

  private static final class MessageViewFragmentSubcomponentImpl implements MessageViewFragmentModule_ContributeMessageViewFragmentInjector.MessageViewFragmentSubcomponent {
    private final MessageViewFragmentSubcomponentImpl messageViewFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private MessageViewFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MessageViewFragment fragment) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(MessageViewFragment fragment) {
      // Members are assigned onto the fragment passed here, in the order listed in the helper
      // below.
      injectMessageViewFragment(fragment);
    }

    /**
     * Members declared on MessageViewFragmentBase are set first, then the three that
     * MessageViewFragment adds. A new base-class member belongs in the first block here and in the
     * base and file-view injectors below, or the three lists drift apart.
     */
    private MessageViewFragment injectMessageViewFragment(MessageViewFragment instance) {
      // Message fetcher and MIME parser come from app-level providers, and the use case from
      // dCUseCase(). Everything else in this method comes from commonComponent.
      MessageViewFragmentBase_MembersInjector.injectMMessageFetcher(instance, appComponentImpl.provideMessageFetcherProvider.get());
      // checkNotNullFromComponent throws right away if commonComponent hands back null, so the
      // fragment is never left holding a null collaborator from that source. Values read through
      // provider get() calls in this method get no such check.
      MessageViewFragmentBase_MembersInjector.injectMCertificateManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.certificateManager()));
      MessageViewFragmentBase_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      MessageViewFragmentBase_MembersInjector.injectMProvider(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.connectivityProvider()));
      MessageViewFragmentBase_MembersInjector.injectMSyncWatcher(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.uiSyncWatcher()));
      MessageViewFragmentBase_MembersInjector.injectMMimeParser(instance, appComponentImpl.provideMimeParserProvider.get());
      MessageViewFragmentBase_MembersInjector.injectMClassificationStore(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.classificationStore()));
      MessageViewFragmentBase_MembersInjector.injectMClassificationFinder(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.classificationFinder()));
      MessageViewFragmentBase_MembersInjector.injectMAttachmentFileController(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.attachmentController()));
      MessageViewFragmentBase_MembersInjector.injectMAttachmentSaveController(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.attachmentSaveController()));
      MessageViewFragmentBase_MembersInjector.injectMDcUseCase(instance, appComponentImpl.dCUseCase());
      MessageViewFragment_MembersInjector.injectMResponseDelegate(instance, appComponentImpl.meetingResponseDelegateProvider.get());
      MessageViewFragment_MembersInjector.injectDmUseCase(instance, appComponentImpl.dMUseCase());
      // This is a second dCUseCase() call, separate from the one given to the base-class field
      // above. The two fields share an object only if dCUseCase() returns the same instance on
      // each call.
      MessageViewFragment_MembersInjector.injectDcUseCase(instance, appComponentImpl.dCUseCase());
      return instance;
    }
  }

  private static final class MessageViewFragmentSubcomponentFactory implements MessageViewFragmentModule_ContributeMessageViewFragmentInjector.MessageViewFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MessageViewFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MessageViewFragmentModule_ContributeMessageViewFragmentInjector.MessageViewFragmentSubcomponent create(MessageViewFragment fragment) {
      // A null fragment throws here, so no subcomponent is built for it.
      Preconditions.checkNotNull(fragment);
      return new MessageViewFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  /**
   * Injects a MessageViewFragmentBase directly with only the base-class members. It is built by
   * the factory below.
   */
  private static final class MessageViewFragmentBaseSubcomponentImpl implements MessageViewFragmentModule_ContributeMessageViewFragmentBaseInjector.MessageViewFragmentBaseSubcomponent {
    private final MessageViewFragmentBaseSubcomponentImpl messageViewFragmentBaseSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private MessageViewFragmentBaseSubcomponentImpl(AppComponentImpl appComponentImpl,
        MessageViewFragmentBase base) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(MessageViewFragmentBase base) {
      // Members are assigned onto the instance passed here.
      injectMessageViewFragmentBase(base);
    }

    /**
     * This is the same eleven-member list used for MessageViewFragment and
     * MessageFileViewFragment. The three copies are meant to stay identical.
     */
    private MessageViewFragmentBase injectMessageViewFragmentBase(MessageViewFragmentBase instance) {
      MessageViewFragmentBase_MembersInjector.injectMMessageFetcher(instance, appComponentImpl.provideMessageFetcherProvider.get());
      MessageViewFragmentBase_MembersInjector.injectMCertificateManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.certificateManager()));
      MessageViewFragmentBase_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      MessageViewFragmentBase_MembersInjector.injectMProvider(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.connectivityProvider()));
      MessageViewFragmentBase_MembersInjector.injectMSyncWatcher(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.uiSyncWatcher()));
      MessageViewFragmentBase_MembersInjector.injectMMimeParser(instance, appComponentImpl.provideMimeParserProvider.get());
      MessageViewFragmentBase_MembersInjector.injectMClassificationStore(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.classificationStore()));
      MessageViewFragmentBase_MembersInjector.injectMClassificationFinder(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.classificationFinder()));
      MessageViewFragmentBase_MembersInjector.injectMAttachmentFileController(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.attachmentController()));
      MessageViewFragmentBase_MembersInjector.injectMAttachmentSaveController(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.attachmentSaveController()));
      MessageViewFragmentBase_MembersInjector.injectMDcUseCase(instance, appComponentImpl.dCUseCase());
      return instance;
    }
  }

  private static final class MessageViewFragmentBaseSubcomponentFactory implements MessageViewFragmentModule_ContributeMessageViewFragmentBaseInjector.MessageViewFragmentBaseSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MessageViewFragmentBaseSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MessageViewFragmentModule_ContributeMessageViewFragmentBaseInjector.MessageViewFragmentBaseSubcomponent create(MessageViewFragmentBase base) {
      // A null base fragment throws here, before construction.
      Preconditions.checkNotNull(base);
      return new MessageViewFragmentBaseSubcomponentImpl(appComponentImpl, base);
    }
  }

  /**
   * Injects MessagePagerFragment with preferences, two repositories and the controller.
   */
  private static final class MessagePagerFragmentSubcomponentImpl implements MessageViewFragmentModule_ContributeMessagePagerFragmentInjector.MessagePagerFragmentSubcomponent {
    private final MessagePagerFragmentSubcomponentImpl messagePagerFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private MessagePagerFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MessagePagerFragment fragment) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(MessagePagerFragment fragment) {
      // Members are assigned onto the instance passed here.
      injectMessagePagerFragment(fragment);
    }

    private MessagePagerFragment injectMessagePagerFragment(MessagePagerFragment instance) {
      // Preferences and both repositories come from commonComponent and are null-checked. The
      // controller comes from the app component's provider, which has no such check here.
      MessagePagerFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      MessagePagerFragment_MembersInjector.injectMDbContactsRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.contactsRepository()));
      MessagePagerFragment_MembersInjector.injectMMailboxesRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.mailboxesRepository()));
      MessagePagerFragment_MembersInjector.injectMController(instance, appComponentImpl.provideControllerProvider.get());
      return instance;
    }
  }

  private static final class MessagePagerFragmentSubcomponentFactory implements MessageViewFragmentModule_ContributeMessagePagerFragmentInjector.MessagePagerFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MessagePagerFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MessageViewFragmentModule_ContributeMessagePagerFragmentInjector.MessagePagerFragmentSubcomponent create(MessagePagerFragment fragment) {
      // A null pager fragment throws here, before construction.
      Preconditions.checkNotNull(fragment);
      return new MessagePagerFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  /**
   * Injects MessageListFragment with six members drawn from app-level providers and
   * commonComponent.
   */
  private static final class MessageListFragmentSubcomponentImpl implements MessageListFragmentModule_ContributeMessageListInjector.MessageListFragmentSubcomponent {
    private final MessageListFragmentSubcomponentImpl messageListFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private MessageListFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MessageListFragment fragment) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(MessageListFragment fragment) {
      // Members are assigned onto the instance passed here.
      injectMessageListFragment(fragment);
    }

    private MessageListFragment injectMessageListFragment(MessageListFragment instance) {
      // Notification controller, snack bar manager and controller come from app-level providers.
      // The three preference and repository members that follow come from commonComponent and are
      // null-checked.
      MessageListFragment_MembersInjector.injectMNotificationController(instance, appComponentImpl.notificationControllerProvider.get());
      MessageListFragment_MembersInjector.injectMSnackBarManager(instance, appComponentImpl.provideSnackBarManagerProvider.get());
      MessageListFragment_MembersInjector.injectMController(instance, appComponentImpl.provideControllerProvider.get());
      MessageListFragment_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      MessageListFragment_MembersInjector.injectMAccountPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()));
      MessageListFragment_MembersInjector.injectMDbContactsRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.contactsRepository()));
      return instance;
    }
  }

  private static final class MessageListFragmentSubcomponentFactory implements MessageListFragmentModule_ContributeMessageListInjector.MessageListFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MessageListFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MessageListFragmentModule_ContributeMessageListInjector.MessageListFragmentSubcomponent create(MessageListFragment fragment) {
      // A null list fragment throws here, before construction.
      Preconditions.checkNotNull(fragment);
      return new MessageListFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  /**
   * Injects MessageFileViewFragment with the base-class members only.
   */
  private static final class MessageFileViewFragmentSubcomponentImpl implements MessageViewFragmentModule_ContributeMessageFileViewFragmentInjector.MessageFileViewFragmentSubcomponent {
    private final MessageFileViewFragmentSubcomponentImpl messageFileViewFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private MessageFileViewFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MessageFileViewFragment fragment) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(MessageFileViewFragment fragment) {
      // Members are assigned onto the instance passed here.
      injectMessageFileViewFragment(fragment);
    }

    /**
     * Only MessageViewFragmentBase_MembersInjector is called for this fragment. A field declared
     * only on MessageFileViewFragment would stay unset unless a call is added here.
     */
    private MessageFileViewFragment injectMessageFileViewFragment(MessageFileViewFragment instance) {
      MessageViewFragmentBase_MembersInjector.injectMMessageFetcher(instance, appComponentImpl.provideMessageFetcherProvider.get());
      MessageViewFragmentBase_MembersInjector.injectMCertificateManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.certificateManager()));
      MessageViewFragmentBase_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      MessageViewFragmentBase_MembersInjector.injectMProvider(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.connectivityProvider()));
      MessageViewFragmentBase_MembersInjector.injectMSyncWatcher(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.uiSyncWatcher()));
      MessageViewFragmentBase_MembersInjector.injectMMimeParser(instance, appComponentImpl.provideMimeParserProvider.get());
      MessageViewFragmentBase_MembersInjector.injectMClassificationStore(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.classificationStore()));
      MessageViewFragmentBase_MembersInjector.injectMClassificationFinder(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.classificationFinder()));
      MessageViewFragmentBase_MembersInjector.injectMAttachmentFileController(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.attachmentController()));
      MessageViewFragmentBase_MembersInjector.injectMAttachmentSaveController(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.attachmentSaveController()));
      MessageViewFragmentBase_MembersInjector.injectMDcUseCase(instance, appComponentImpl.dCUseCase());
      return instance;
    }
  }

  private static final class MessageFileViewFragmentSubcomponentFactory implements MessageViewFragmentModule_ContributeMessageFileViewFragmentInjector.MessageFileViewFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MessageFileViewFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MessageViewFragmentModule_ContributeMessageFileViewFragmentInjector.MessageFileViewFragmentSubcomponent create(MessageFileViewFragment fragment) {
      // A null file-view fragment throws here, before construction.
      Preconditions.checkNotNull(fragment);
      return new MessageFileViewFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }

  /**
   * Injects MessageCompose with fourteen members, two of which are the same mailboxes repository
   * source.
   */
  private static final class MessageComposeSubcomponentImpl implements MessageComposeModule_ContributeMessageComposeInjector.MessageComposeSubcomponent {
    private final MessageComposeSubcomponentImpl messageComposeSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private MessageComposeSubcomponentImpl(AppComponentImpl appComponentImpl,
        MessageCompose compose) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(MessageCompose compose) {
      // Members are assigned onto the instance passed here.
      injectMessageCompose(compose);
    }

    private MessageCompose injectMessageCompose(MessageCompose instance) {
      // mPreferences is filled from accountPreferences(), while the general preferences go to
      // mGeneralPreferences below. Swapping the two sources would hand account settings to code
      // expecting general ones.
      MessageCompose_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountPreferences()));
      MessageCompose_MembersInjector.injectMController(instance, appComponentImpl.provideControllerProvider.get());
      MessageCompose_MembersInjector.injectMGeneralPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      MessageCompose_MembersInjector.injectMCertificateManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.certificateManager()));
      // The S/MIME key-chain checker comes from an app-level provider rather than commonComponent,
      // so it gets no null check here.
      MessageCompose_MembersInjector.injectMSmimeKeyChainChecker(instance, appComponentImpl.smimeKeyChainCheckerProvider.get());
      MessageCompose_MembersInjector.injectMClassificationStore(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.classificationStore()));
      MessageCompose_MembersInjector.injectMClassificationFinder(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.classificationFinder()));
      MessageCompose_MembersInjector.injectMAccountManager(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountManager()));
      MessageCompose_MembersInjector.injectDmUseCase(instance, appComponentImpl.dMUseCase());
      MessageCompose_MembersInjector.injectDbMessagesRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.messagesRepository()));
      // This is the first of two fields filled from mailboxesRepository(). The other is set a few
      // lines below.
      MessageCompose_MembersInjector.injectDbMailboxesRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.mailboxesRepository()));
      MessageCompose_MembersInjector.injectMAccountsRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.accountsRepository()));
      // mailboxesRepository() is read a second time here for a second field. Both fields hold the
      // same object only when commonComponent returns a shared instance.
      MessageCompose_MembersInjector.injectMDbMailboxesRepository(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.mailboxesRepository()));
      MessageCompose_MembersInjector.injectMAttachmentFileController(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.attachmentController()));
      return instance;
    }
  }

  private static final class MessageComposeSubcomponentFactory implements MessageComposeModule_ContributeMessageComposeInjector.MessageComposeSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MessageComposeSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MessageComposeModule_ContributeMessageComposeInjector.MessageComposeSubcomponent create(MessageCompose compose) {
      // A null compose instance throws here, before construction.
      Preconditions.checkNotNull(compose);
      return new MessageComposeSubcomponentImpl(appComponentImpl, compose);
    }
  }

  /**
   * Injects MainPreferenceFragment with preferences and the local broadcast helper.
   */
  private static final class MainPreferenceFragmentSubcomponentImpl implements MainPreferencesFragmentModule_ContributeMainPreferencesFragment.MainPreferenceFragmentSubcomponent {
    private final MainPreferenceFragmentSubcomponentImpl mainPreferenceFragmentSubcomponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private MainPreferenceFragmentSubcomponentImpl(AppComponentImpl appComponentImpl,
        MainPreferenceFragment fragment) {
      this.appComponentImpl = appComponentImpl;

    }

    @Override
    public void inject(MainPreferenceFragment fragment) {
      // Members are assigned onto the instance passed here.
      injectMainPreferenceFragment(fragment);
    }

    private MainPreferenceFragment injectMainPreferenceFragment(MainPreferenceFragment instance) {
      // Preferences come from commonComponent and are null-checked. The broadcast helper on the
      // next line is not.
      MainPreferenceFragment_MembersInjector.injectPreferences(instance, Preconditions.checkNotNullFromComponent(appComponentImpl.commonComponent.preferences()));
      // localBroadcasts() comes from the app component itself rather than commonComponent, so it
      // gets no null check here.
      MainPreferenceFragment_MembersInjector.injectLocalBroadcasts(instance, appComponentImpl.localBroadcasts());
      return instance;
    }
  }

  private static final class MainPreferenceFragmentSubcomponentFactory implements MainPreferencesFragmentModule_ContributeMainPreferencesFragment.MainPreferenceFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MainPreferenceFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MainPreferencesFragmentModule_ContributeMainPreferencesFragment.MainPreferenceFragmentSubcomponent create(MainPreferenceFragment fragment) {
      // A null preference fragment throws here, before construction.
      Preconditions.checkNotNull(fragment);
      return new MainPreferenceFragmentSubcomponentImpl(appComponentImpl, fragment);
    }
  }
}
