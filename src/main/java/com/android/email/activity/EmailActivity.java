/*
 * Hosts the mail screen: one fragment container swaps between a message list, a message pager, a
 * conversation list and mailbox lists, framed by a navigation drawer (account header plus folder
 * menu), a toolbar and a bottom navigation bar. Static factories build launch intents whose extras
 * onCreate turns into a MessagesListInfo, falling back to Welcome when none resolves. The chosen
 * account id then lives in mAccountId, which drawer, list and compose callbacks all read and
 * onChangeAccount rewrites. Fragment switches made through the two-argument showFragment refresh
 * the drawer icon and bottom bar to follow the back stack. Receivers and observers are paired
 * across onStart/onStop and onResume/onPause, and Rx subscriptions and async tasks are released in
 * onDestroy.
 */
package com.android.email.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.email.AccountPreferences;
import com.android.email.EmailAndName;
import com.android.email.EmailAndNameCollection;
import com.android.email.MessagesListInfo;
import com.android.email.Preferences;
import com.android.email.RequireManualSyncDialog;
import com.android.email.SyncWatcher;
import com.android.email.activity.messageslist.MessagesListCallback;
import com.android.email.service.INotificationController;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Conversation;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailcommon.service.SearchParams;
import com.android.emailcommon.utility.IntentUtilities;
import com.android.mi.email.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Preconditions;
import com.elrero.activity.BaseActivity;
import com.elrero.analytic.Analytics;
import com.elrero.analytic.mixpanel.AccountEvents;
import com.elrero.analytic.mixpanel.Events;
import com.elrero.androidcommon.architecture.PermissionResult;
import com.elrero.androidcommon.common.BottomNavigationManager;
import com.elrero.androidcommon.utils.EmailAsyncTask;
import com.elrero.commoncore.folders.MailboxFragment;
import com.elrero.commoncore.folders.SyncMailboxFragment;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.core.account.AccountManager;
import com.elrero.core.broadcasts.LocalBroadcasts;
import com.elrero.core.security.smime.SmimeKeyChainChecker;
import com.elrero.core.util.RxUtils;
import com.elrero.delegated.add.AddDelegatedMailboxActivity;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.lifecycle.LifecycleHandler;
import com.elrero.logger.Logger;
import com.elrero.ui.widgets.StaticBottomNavigation;
import com.elrero.util.SensitiveStringUtils;
import com.elrero.util.Utils;
import com.elrero.widget.AccountNavigationHeaderLayout;
import com.elrero.widget.DMAccountListener;
import com.elrero.widget.OnChangeAccountListener;
import com.elrero.widget.WatermarkView;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import io.reactivex.Maybe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The EmailActivity is an email account's root activity. It displays the messages list and various navigation.
 */
public class EmailActivity extends BaseActivity implements HasAndroidInjector,
                                                           MessagesListCallback,
                                                           MessagePagerFragment.Callback,
                                                           StaticBottomNavigation.OnTabSelectedListener,
                                                           EmailNavigationManager.NavigationListener,
                                                           MailboxFragment.Callback,
                                                           OnChangeAccountListener,
                                                           DMAccountListener {
  private static final Logger LOGGER = Logger.create(EmailActivity.class);

  /**
   * Intent extra keys read by onCreate and written by the create* factories; EXTRA_ACCOUNT_ID and
   * EXTRA_IS_SEARCH also key the saved instance state.
   */
  public static final String EXTRA_MAILBOX_ID = "MAILBOX_ID";
  public static final String EXTRA_MESSAGE_ID = "MESSAGE_ID";
  public static final String EXTRA_QUERY_STRING = "QUERY_STRING";
  public static final String EXTRA_SEARCH_SCOPE = "EXTRA_SEARCH_SCOPE";
  public static final String EXTRA_IS_SERVER_SEARCH = "IS_SERVER_SEARCH";
  public static final String EXTRA_IS_SEARCH = "EXTRA_IS_SEARCH";
  public static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";

  /**
   * Request code passed to checkPermission in onStart for the contacts batch, which also carries
   * the extra READ_ALIAS permission when usePurebredSMIME is on.
   */
  public static final int MULTIPLE_PERMISSION_REQUEST_CODE = 1722;

  @Inject AccountPreferences mAccountPreferences;
  @Inject Preferences mPreferences;
  /**
   * Returned from androidInjector so fragments hosted here get their dependencies from this
   * activity's injector.
   */
  @Inject DispatchingAndroidInjector<Object> mFragmentInjector;
  @Inject DbAccountsRepository mDbAccountsRepository;
  @Inject DbMailboxesRepository mDbMailboxesRepository;
  @Inject LifecycleHandler mLifecycleHandler;
  @Inject @Named("activity_sync") SyncWatcher startDefaultActivitySyncWatcher;
  @Inject AccountManager mAccountManager;
  @Inject SmimeKeyChainChecker mSmimeKeyChainChecker;
  @Inject DMUseCase dmUseCase;
  @Inject INotificationController notificationController;
  @Inject Analytics analytics;
  @Inject LocalBroadcasts localBroadcasts;

  private ActionBarDrawerToggle mDrawerToggle;
  private DrawerLayout mDrawerLayout;
  private AccountNavigationHeaderLayout mAccountNavigationHeaderLayout;
  /**
   * Emails whose access-revoked dialog is showing right now; add() returning false stops a second
   * dialog for an equal EmailAndName, and the dismiss listener removes the entry so a later
   * broadcast can show it again.
   */
  private final Set<EmailAndName> mDialogShownForRevokedEmails = new HashSet<>();

  /**
   * Tracks EmailAsyncTasks tied to this activity; all are cancelled with interrupt in onDestroy.
   */
  private final EmailAsyncTask.Tracker mTaskTracker = new EmailAsyncTask.Tracker();

  /**
   * Holds every subscription made through addDisposable; disposed in onDestroy so IO results never
   * reach a destroyed activity.
   */
  private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

  /**
   * Navigation drawer manager. Its purpose is to update content of navigation panel.
   */
  private EmailNavigationManager mEmailNavigationDrawerManager;
  /**
   * Set from the intent's MessagesListInfo or from saved state; while true the drawer stays locked
   * closed, the up arrow shows and the bottom bar is hidden.
   */
  private boolean mIsSearch;
  /**
   * Account id of the account if one is selected, or {@link Account#ACCOUNT_ID_COMBINED_VIEW} for combined view if
   * mailboxId doesn't refer to mailbox from account directly.
   */
  private long mAccountId = -1;
  private StaticBottomNavigation bottomNavigationView;

  public EmailActivity() {}

  @Override
  public AndroidInjector<Object> androidInjector() {
    return mFragmentInjector;
  }

  /**
   * Intent gets an account id.
   */
  public static Intent createOpenAccountIntent(Context context, long accountId) {
    // For -1 the extra is omitted; onCreate then hands MessagesListInfo.forIntent the last-used
    // account id alongside the intent.
    Intent intent = IntentUtilities.createRestartAppIntent(context, EmailActivity.class);
    if (accountId != -1L) {
      intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
    }
    return intent;
  }

  /**
   * Intent gets an account id & mailbox id.
   */
  public static Intent createOpenMailboxIntent(Context context, long accountId, long mailboxId) {
    // Both ids must be real; -1 is the missing-value sentinel used throughout this class, so it
    // throws IllegalArgumentException here.
    if (accountId == -1L || mailboxId == -1L) {
      throw new IllegalArgumentException();
    }
    Intent intent = IntentUtilities.createRestartAppIntent(context, EmailActivity.class);
    intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
    intent.putExtra(EXTRA_MAILBOX_ID, mailboxId);
    return intent;
  }

  /**
   * Intent gets an account id , mailbox id, message id.
   */
  public static Intent createOpenMessageIntent(Activity activity, long accountId, long mailboxId,
                                               long messageId) {
    // Same rule as createOpenMailboxIntent, extended to the message id.
    if (accountId == -1L || mailboxId == -1L || messageId == -1L) {
      throw new IllegalArgumentException();
    }
    Intent intent = IntentUtilities.createRestartAppIntent(activity, EmailActivity.class);
    intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
    intent.putExtra(EXTRA_MAILBOX_ID, mailboxId);
    intent.putExtra(EXTRA_MESSAGE_ID, messageId);
    return intent;
  }

  public static Intent createSearchIntent(Context context, long accountId, long mailboxId,
                                          String query, boolean isServerSearch,
                                          SearchParams.SearchScope searchScope) {
    // Combined view and other non-normal account ids fail the precondition with
    // IllegalArgumentException; unlike the other factories this builds a plain Intent tagged
    // ACTION_SEARCH.
    Preconditions.checkArgument(Account.isNormalAccount(accountId),
                                "Can only search in normal accounts");
    return new Intent(context, EmailActivity.class)
        .putExtra(EXTRA_ACCOUNT_ID, accountId)
        .putExtra(EXTRA_MAILBOX_ID, mailboxId)
        .putExtra(EXTRA_QUERY_STRING, query)
        .putExtra(EXTRA_SEARCH_SCOPE, searchScope)
        .putExtra(EXTRA_IS_SERVER_SEARCH, isServerSearch)
        .setAction(Intent.ACTION_SEARCH);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection must come before super.onCreate so the injected fields, including the fragment
    // injector, are set when restored fragments attach during super.onCreate.
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);
    LOGGER.d("onCreate");
    setContentView(R.layout.activity_email);
    // Keep fragment manager debug logging off; it can be turned on in the debugger if needed.
    FragmentManager.enableDebugLogging(false);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    mDrawerLayout = findViewById(R.id.drawer_layout);
    mAccountNavigationHeaderLayout = findViewById(R.id.nav_view);
    (mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                                              0, 0) {

      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Opening the drawer collapses the message list's search view, when that list fragment is
        // present.
        postToFragment(MessageListFragment.class, "MessageListFragment",
                       MessageListFragment::collapseSearchView);
      }

      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // Closing the drawer hides the account switcher inside the header, so the next open starts
        // on the folder menu.
        mAccountNavigationHeaderLayout.hideAccountsView();
      }
    }).setToolbarNavigationClickListener(view -> onBackPressed());
    mDrawerLayout.addDrawerListener(mDrawerToggle);
    // Aligns the hamburger icon with the drawer's current open state.
    mDrawerToggle.syncState();

    NavigationView navigationView = mDrawerLayout.findViewById(R.id.navigation_view);

    ActionBar actionBar = getSupportActionBar();
    // The home button stays enabled; whether it shows the up arrow is decided later by
    // updateDrawerIcon.
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(false);

    // Setup bottom navigation panel
    bottomNavigationView = findViewById(R.id.bottom_navigation);
    // Marks the MAIL tab and routes tab taps to onBottomNavTabSelected.
    bottomNavigationView.init(ApplicationType.MAIL, this);

    Intent i = getIntent();
    // After recreation only the account id and search flag come back; the fragment manager
    // restores the shown fragments itself, so nothing is reopened here and the drawer manager is
    // built further down.
    if (savedInstanceState != null) {
      mAccountId = savedInstanceState.getLong(EXTRA_ACCOUNT_ID);
      mIsSearch = savedInstanceState.getBoolean(EXTRA_IS_SEARCH);
    } else {
      // A null result means no usable account or list; Welcome starts and the early return skips
      // everything below, including drawer manager creation and the back-stack listener.
      MessagesListInfo messagesListInfo =
          MessagesListInfo.forIntent(this, i, mPreferences.getLastUsedAccountIdIncludingCollaborative());
      if (messagesListInfo == null) {
        Welcome.actionStart(this);
        finish();
        return;
      } else {
        mIsSearch = messagesListInfo.isSearch();
      }
      mAccountId = messagesListInfo.mAccountId;
      // The -1 default means the intent carries no message to open.
      long messageId = i.getLongExtra(EXTRA_MESSAGE_ID, -1);

      // Created before the mailbox-type lookup below, whose result checks one of its menu items.
      mEmailNavigationDrawerManager = new EmailNavigationManager(navigationView, mAccountId,
                                                                 this, mDbMailboxesRepository,
                                                                 mDbAccountsRepository,
                                                                 mPreferences);

      if (messagesListInfo.getMailboxId() == -1L && !mIsSearch) {
        // The account has no inbox before its first folder sync: the Inbox stays checked, and the
        // list opens it once the sync brings it.
        mEmailNavigationDrawerManager.awaitInbox();
      } else {
        // Runs Mailbox.getUIMailboxType on an IO thread and checks the matching drawer item on the
        // main thread; the subscription is kept so it ends with the activity, and errors are only
        // logged.
        addDisposable(RxUtils.nullableMaybeFromCallable(
            () -> Mailbox.getUIMailboxType(this, messagesListInfo.getMailboxId()))
            .compose(RxUtils.ioToMainTransformerMaybe())
            .subscribe(
                type -> mEmailNavigationDrawerManager.setMenuItemForMailboxTypeChecked(
                    type),
                LOGGER::e));
      }

      // The list is added without a back-stack entry, while a message from the intent is shown
      // alone as one; after popping it the container is empty and onBackPressed rebuilds a list
      // via openMailboxFromNotification with this same message id.
      if (messageId == -1) {
        // No messageId: we have a mailboxId; open that mailbox
        openMailbox(messagesListInfo, false);
      } else {
        // We have a messageId; open that message
        internalOpenMessage(messagesListInfo, messageId, null, null);
      }
    }

    // Applies to both the fresh and the restored path, since mIsSearch is set in each.
    if (isInSearchMode()) {
      mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    mAccountNavigationHeaderLayout.setApplicationType(ApplicationType.MAIL);
    mAccountNavigationHeaderLayout.setOnChangeAccountListener(this);
    mAccountNavigationHeaderLayout.setDmAccountsListener(this);

    // Only null after a restore, because the fresh path either returns early or builds it above;
    // onResume, onPause and the drawer callbacks use it without a null check.
    if (mEmailNavigationDrawerManager == null) {
      mEmailNavigationDrawerManager = new EmailNavigationManager(navigationView,
                                                                 mAccountId,
                                                                 this,
                                                                 mDbMailboxesRepository,
                                                                 mDbAccountsRepository,
                                                                 mPreferences);
    }

    // Every push or pop refreshes the hamburger/up icon and bottom bar visibility.
    getSupportFragmentManager().addOnBackStackChangedListener(this::updateDrawerIcon);
  }

  @Override
  public void onChangeAccount(Account account) {
    // Analytics and the delegated-mailbox permission check run even when the same account is
    // picked again.
    reportAccountViewEvent(account);
    checkDMPermission(account);
    // Picking the current account only closes the drawer and keeps the shown content.
    if (account.mId == mAccountId) {
      if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
      }
      return;
    }

    // Set before any open call below, so getActualAccountId and the openMailbox lambda already see
    // the new account.
    mAccountId = account.mId;
    mEmailNavigationDrawerManager.updateAccount(account);

    if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
      mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    // Three cases: with the all-folders item checked, the mailbox list is reopened once the new
    // account's mailboxes load; with no selected mailbox it opens at once; otherwise the drawer
    // reloads and its selected id is opened.
    if (mEmailNavigationDrawerManager.isAllFolderItemChecked()) {
      addDisposable(
          mEmailNavigationDrawerManager.retrieveMailboxesSingle()
              .subscribe(onSuccess -> openMailboxList(getActualAccountId()), LOGGER::e)
      );
    } else if (mEmailNavigationDrawerManager.getSelectedMailboxId() == null) {
      openMailboxList(getActualAccountId());
    } else {
      // We will look for the mailbox with the same type in the new account.
      addDisposable(
          mEmailNavigationDrawerManager.retrieveMailboxesSingle()
              .map(list -> mEmailNavigationDrawerManager.getSelectedMailboxId())
              .subscribe(mailboxId -> {
                // A -1 id opens nothing, so the current fragment stays shown.
                if (mailboxId != -1L) {
                  openMailbox(mAccountId, mailboxId);
                }
              }, LOGGER::e));
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Keys match the ones read back in onCreate's restore branch.
    outState.putLong(EXTRA_ACCOUNT_ID, mAccountId);
    outState.putBoolean(EXTRA_IS_SEARCH, mIsSearch);
  }

  @Override
  public void onSupportActionModeStarted(ActionMode mode) {
    super.onSupportActionModeStarted(mode);
    // The contextual action bar locks the drawer closed; onSupportActionModeFinished unlocks it
    // again unless searching.
    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
  }

  /**
   * Reenable dragging drawer layout after finishing CAB.
   */
  @Override
  public void onSupportActionModeFinished(ActionMode mode) {
    super.onSupportActionModeFinished(mode);
    if (!isInSearchMode()) {
      // disable dragging and opening drawer layout if we are in mode of search
      mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Losing the last default account sends the user to Welcome; return keeps the code below from
    // touching a finishing activity.
    if (Account.getDefaultAccount(this) == null) {
      Welcome.actionStart(this);
      finish();
      return;
    }
    updateDrawerIcon();

    // May be the combined view id; showAccountSpecificWarning and the account lookups below then
    // find no normal account to act on.
    long accountId = getUIAccountId();
    showAccountSpecificWarning(accountId);

    // Paired with unregisterMailboxObserver in onPause, so folder changes are only watched while
    // resumed.
    mEmailNavigationDrawerManager.registerMailboxObserver();
    mAccountNavigationHeaderLayout.onAccountUpdate();

    // Ensure we don't sync just because the activity has been opened.
    startDefaultActivitySyncWatcher.stop();
    // Registered before the revoked-dialog check, so removals recorded while paused show now and
    // later ones arrive by broadcast; unregistered in onPause.
    this.localBroadcasts.registerDmAccountRemovedReciever(dmAccountRemovedReceiver);

    showAccessRevokedDialogIfNeeded();
    // Both helpers below skip a null account.
    Account account = Account.restoreAccountWithId(this, accountId);
    reportAccountViewEvent(account);

    checkDMPermission(account);
  }

  @Override
  protected void onPause() {
    // Unregistered first, mirroring the onResume registration, before the mailbox observer is
    // released after super.onPause.
    this.localBroadcasts.unregisterDmAccountRemovedReciever(dmAccountRemovedReceiver);
    super.onPause();
    mEmailNavigationDrawerManager.unregisterMailboxObserver();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // The watermark cache is cleared only when the activity is really finishing, not on a stop
    // from backgrounding or recreation.
    if (isFinishing()) {
      WatermarkView.clearCache();
    }

    // Unregister the accounts update receiver.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(accountsUpdateReceiver);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // When accounts are updated (E.g. one set as default, or default is unset) take the
    // user back to Welcome.Activity as we need to set a default.
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(accountsUpdateReceiver, AccountManager.FILTER);

    // Read once so the permission list, the callback and the certificate check below all agree.
    boolean usePurebredSMIME = mPreferences.usePurebredSMIME();

    List<String> permissions = new ArrayList<>();
    permissions.add(Manifest.permission.READ_CONTACTS);
    permissions.add(Manifest.permission.WRITE_CONTACTS);

    // The extra permission string joins the batch only when the preference is on.
    if (usePurebredSMIME) {
      permissions.add("red.hound.aliasshareprovider.READ_ALIAS");
    }

    // The boolean is true when the export-contacts preference is on or the extra permission is
    // needed; the callback gets one PermissionResult for the whole batch.
    checkPermission(
        MULTIPLE_PERMISSION_REQUEST_CODE,
        mPreferences.askPermissionsToExportContacts() || usePurebredSMIME,
        permissions.toArray(new String[0]),
        result -> {
          onCheckContactPermissionResult(result);
          if (usePurebredSMIME) {
            boolean granted = result.hasPermissions(
                "red.hound.aliasshareprovider.READ_ALIAS");
            LOGGER.d(granted ? "Permission has already been granted" : "Permission is not granted");
            if (granted) {
              // With the extra permission granted the check runs with true and a false Entrust
              // flag; without the option it runs below instead, so each onStart triggers at most
              // one certificate check.
              mSmimeKeyChainChecker.checkCertificates(this, mAccountId, true, false);
            }
          }
        });

    if (!usePurebredSMIME) {
      mSmimeKeyChainChecker.checkCertificates(this, mAccountId, false, mPreferences.useEntrust());
    }
  }

  /**
   * Every Rx subscription in this class goes through here so onDestroy can release them together.
   */
  private void addDisposable(Disposable disposable) {
    mCompositeDisposable.add(disposable);
  }

  @Override
  protected void onDestroy() {
    if (!mCompositeDisposable.isDisposed()) {
      mCompositeDisposable.dispose();
    }
    // Cancels tracked tasks with interrupt before the activity goes away.
    mTaskTracker.cancellAllInterrupt();
    // Null only when onCreate returned early on the Welcome path.
    if (mEmailNavigationDrawerManager != null) {
      mEmailNavigationDrawerManager.onDestroy();
    }
    // Clears the permission listener so the lifecycle handler keeps no callback into this
    // activity.
    mLifecycleHandler.setPermissionListener(null);
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // Order matters: an open drawer closes first, then the back stack pops, then a non-inbox
    // folder falls back to the inbox, and only then does default back handling leave.
    if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
      mDrawerLayout.closeDrawer(GravityCompat.START);
    } else if (shouldPopFromBackStack()) {
      LOGGER.d("Back: Popping from back stack");
      getSupportFragmentManager().popBackStackImmediate();

      // If there is no fragment in stack in backstack, open current mailbox with message
      // id from intent.
      if (getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) == null) {
        Intent backIntent = getIntent();
        if (backIntent != null) {
          // A message id in the launch intent reopens a list that force-loads that message; an
          // intent without one adds no fragment here.
          long messageId = backIntent.getLongExtra(EXTRA_MESSAGE_ID, -1L);
          if (messageId != -1L) {
            openMailboxFromNotification(getActualAccountId(), messageId);
          }
        } else {
          // If intent is null, open inbox
          addDisposable(inboxIdOfCurrentAccount()
              .subscribe(inboxId -> openMailbox(mAccountId, inboxId, false), LOGGER::e));
        }
      }
    } else if (!mEmailNavigationDrawerManager.isMailboxInboxChecked()) {
      // Inbox is not selected, so open the inbox of the current account; without one yet, leave.
      // The literal 0 is an int, so this resolves to the openMailbox(long mailboxId, int
      // mailboxType) callback, not the (accountId, mailboxId) overload. That overload marks type 0
      // in the drawer and leaves the back stack alone.
      addDisposable(inboxIdOfCurrentAccount()
          .subscribe(inboxId -> openMailbox(inboxId, 0), LOGGER::e, super::onBackPressed));
    } else {
      // Inbox already checked and empty back stack: default handling leaves the activity.
      super.onBackPressed();
    }
  }

  /** The current account's inbox id, looked up off the main thread; empty before its first folder sync. */
  private Maybe<Long> inboxIdOfCurrentAccount() {
    // The lambda reads mAccountId when it runs on the IO thread, not when the Maybe is built, so
    // an account switch before subscription is seen.
    return RxUtils.nullableMaybeFromCallable(
        () -> Mailbox.restoreMailboxOfType(this, mAccountId, Mailbox.TYPE_INBOX))
        .map(Mailbox::getId)
        .compose(RxUtils.ioToMainTransformerMaybe());
  }

  // Utility functions
  protected final boolean isMessagePagerInstalled() {
    // Both helpers look the pager up by its tag; getMessagePagerFragment returns null when none is
    // attached.
    return getSupportFragmentManager().findFragmentByTag("MessagePagerFragment") != null;
  }

  protected final MessagePagerFragment getMessagePagerFragment() {
    return (MessagePagerFragment)
        getSupportFragmentManager().findFragmentByTag("MessagePagerFragment");
  }

  public final boolean isAccountSelected() {
    // -1 is the no-account sentinel; the combined view id still counts as selected.
    return getUIAccountId() != -1;
  }

  /**
   * If account is user's account rather than combined view account.
   */
  public final boolean isActualAccountSelected() {
    // Excludes the combined view id, which isAccountSelected accepts.
    return isAccountSelected() && getUIAccountId() != Account.ACCOUNT_ID_COMBINED_VIEW;
  }

  public final long getActualAccountId() {
    // Combined view and other non-normal ids map to -1, which is what openMailbox and the mailbox
    // list receive in that view.
    return Account.isNormalAccount(getUIAccountId()) ? getUIAccountId() : -1;
  }

  /**
   * Overload chain: the two-id form adds without a back-stack entry, builds
   * MessagesListInfo.forMailbox, and lands in showFragment with a new MessageListFragment.
   */
  protected final void openMailbox(long accountId, long mailboxId) {
    openMailbox(accountId, mailboxId, false);
  }

  protected final void openMailbox(long accountId, long mailboxId, boolean addToBackStack) {
    openMailbox(MessagesListInfo.forMailbox(accountId, mailboxId), addToBackStack);
  }

  protected final void openMailbox(MessagesListInfo messagesListInfo, boolean addToBackStack) {
    showFragment(MessageListFragment.newInstance(messagesListInfo), addToBackStack);
  }

  private void internalOpenMessage(MessagesListInfo messagesListInfo, long messageId,
                                   @Nullable Collection<Long> forcedToLoadIds, @Nullable List<Long> conversationMessages) {
    LOGGER.d("open " + messagesListInfo + " messageId=" + messageId);
    // A missing account counts as not collaborative; the pager is always pushed on the back stack.
    Account account = Account.restoreAccountWithId(this, messagesListInfo.getAccountId());
    boolean isCollaborative = account != null && account.isCollaborative();

    showFragment(MessagePagerFragment.newInstance(messagesListInfo, isCollaborative, messageId, forcedToLoadIds,
                                                  conversationMessages),
                 true);
  }

  private boolean isInSearchMode() {
    return mIsSearch;
  }

  protected final long getMessageId() {
    // -1 when no pager is attached; the compose actions then receive -1.
    return isMessagePagerInstalled() ? getMessagePagerFragment().getMessageId() : -1L;
  }

  protected void updateDrawerIcon() {
    // Up shows when the back stack is non-empty or in search mode; the drawer indicator is then
    // off and the toolbar navigation click set in onCreate calls onBackPressed.
    final boolean showUp = shouldShowUp();

    mDrawerToggle.setDrawerIndicatorEnabled(!showUp);

    ActionBar actionBar = getSupportActionBar();
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(showUp);

    if (!showUp) {
      // show hamburger
      mDrawerToggle.syncState();
    }

    //Manage visibility for bottom navigation view
    if (bottomNavigationView != null) {
      // Uses the same condition as shouldShowUp, so the bottom bar is hidden exactly when the up
      // arrow shows.
      if(getSupportFragmentManager().getBackStackEntryCount() > 0 || isInSearchMode()){
        bottomNavigationView.setVisibility(View.GONE);
      } else {
        bottomNavigationView.setVisibility(View.VISIBLE);
      }
    }
  }

  private boolean shouldShowUp() {
    // If we've got an entry in our back stack, we have somewhere to go "up" to.
    return getSupportFragmentManager().getBackStackEntryCount() > 0 || isInSearchMode();
  }

  /**
   * Callback for MessageListFragment.
   */
  @Override
  public void onMailboxNotFound() {
    // Without an account id, Welcome starts plain; with one, it gets an intent to open that
    // account's inbox; the activity finishes either way.
    long accountId = getUIAccountId();
    LOGGER.e("onMailboxNotFound " + accountId + " " + -1);
    if (accountId != -1L) {
      startActivity(Welcome.createOpenAccountInboxIntent(this, accountId));
    } else {
      Welcome.actionStart(this);
    }
    finish();
  }

  /**
   * Open incoming folder.
   */
  @Override
  public void openInbox() {
    // Delegates to the drawer manager, whose selection then drives which list opens.
    mEmailNavigationDrawerManager.selectInbox();
  }

  @Override
  public void closeDrawers() {
    mDrawerLayout.closeDrawers();
  }

  /**
   * Shows the manual sync dialog if the given account requires it.
   */
  private void showAccountSpecificWarning(long accountId) {
    // Skips -1; the manual-sync dialog shows only when the account exists and its preferences ask
    // for it.
    if (accountId != -1L) {
      Account account = Account.restoreAccountWithId(this, accountId);
      if (account != null
          && AccountPreferences.getPreferences().shouldShowRequireManualSync(this, account)) {
        new RequireManualSyncDialog(this, account).show();
      }
    }
  }

  /**
   * Callback with a clicked calendar link. Opens the device's calendar.
   */
  @Override
  public void onCalendarLinkClicked(long timestamp) {
    ActivityHelper.openCalendar(this, timestamp);
  }

  /**
   * Callbacks from MessagePagerFragment.
   */
  @Override
  public void onForward() {
    // Uses the pager's current message id, or -1 when the pager is gone.
    MessageCompose.actionForward(this, getMessageId());
  }

  /**
   * Callbacks from MessagePagerFragment.
   */
  @Override
  public void onReply() {
    MessageCompose.actionReply(this, getMessageId(), false);
  }

  /**
   * Callbacks from MessagePagerFragment.
   */
  @Override
  public void onReplyAll() {
    MessageCompose.actionReply(this, getMessageId(), true);
  }

  /**
   * MessagePagerFragment.Callback
   */
  @Override
  public void goBackFromMessage() {
    // Wait until resume if off-screen and avoid the exception on commit().
    FragmentManager fm = getSupportFragmentManager();
    if (isFinishing() || fm.isStateSaved()) {
      return;
    }

    // Pops synchronously and flushes pending transactions so the count and container checks below
    // reflect the pop.
    fm.popBackStackImmediate();
    fm.executePendingTransactions();

    // Enforce UI refresh if there is no fragment attached.
    if (fm.getBackStackEntryCount() == 0 && fm.findFragmentById(getFragmentContainerId()) == null) {
      // Rebuilds the list from the launch intent with the same resolution as onCreate, added
      // without a back-stack entry.
      openMailbox(
          MessagesListInfo
              .forIntent(this, getIntent(), mPreferences.getLastUsedAccountIdIncludingCollaborative()),
          false);
    }
  }

  /**
   * Called from {@link MessageListFragment} when the user selects a message for viewing.
   *
   * @param messagesListInfo  messages list info
   * @param messageDataHolder data of the selected message
   */
  @Override
  public void openMessage(MessagesListInfo messagesListInfo,
                          EmailContent.MessageDataHolder messageDataHolder, int listPosition,
                          @Nullable Collection<Long> forcedToLoadIds,
                          @Nullable List<Long> conversationMessages) {
    // Locked while a message is shown; onMessageListResume unlocks it when the list comes back.
    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    // Non-drafts open in the pager. A draft goes to the editor unless all three hold: the account
    // is EAS 16, the draft is encrypted or signed, and it is S/MIME. Example: a signed S/MIME
    // draft on a non-EAS16 account fails the first test and opens in the editor.
    if (!messageDataHolder.isDraft()) {
      internalOpenMessage(messagesListInfo, messageDataHolder.getMessageId(), forcedToLoadIds, conversationMessages);
    } else {
      if (!mAccountPreferences.isProtocolEas16(mAccountId)
          || !(messageDataHolder.isEncrypted() || messageDataHolder.isSigned())
          || !messageDataHolder.isSmime()) {
        MessageCompose.actionEditDraft(this, messageDataHolder.getMessageId());
      } else {
        internalOpenMessage(messagesListInfo, messageDataHolder.getMessageId(), forcedToLoadIds, conversationMessages);
      }
    }
  }

  @Override
  public void openConversation(Conversation conversation) {
    // A conversation opens as a list built from its conversation and mailbox ids, pushed on the
    // back stack so back returns to the folder.
    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    openMailbox(
        MessagesListInfo.forConversation(mAccountId, conversation.getConversationId(),
                                         conversation.getMailboxId()

        ),
        true);
  }

  @Override
  public void openComposeMessageScreen() {
    MessageCompose.actionCompose(this, mAccountId);
    // In search mode composing also closes this search activity.
    if (mIsSearch) {
      finish();
    }
  }

  @Override
  public void onMessageListResume() {
    // Undoes the lock set by openMessage and openConversation.
    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
  }

  public long getUIAccountId() {
    // May hold the combined view id; use getActualAccountId where a real account is required.
    return mAccountId;
  }

  private void openMailboxList(long accountId) {
    showFragment(MailboxFragment.newInstance(accountId, true));
  }

  /**
   * Show fragment and update drawer icon.
   */
  @Override
  protected void showFragment(Fragment f, boolean addToBackStack) {
    // Every fragment switch through this override refreshes the hamburger/up icon and bottom bar
    // visibility.
    super.showFragment(f, addToBackStack);
    updateDrawerIcon();
  }

  /**
   * @return true if one or more fragment's on the stack
   */
  private boolean shouldPopFromBackStack() {
    return getSupportFragmentManager().getBackStackEntryCount() > 0;
  }

  @Override
  public void submitSearch(long accountId, long mailboxId, String searchTerm, boolean isServerSearch,
                           SearchParams.SearchScope searchScope) {
    // The search term is logged only as a hash.
    LOGGER.d("Submitting search: [" + SensitiveStringUtils.hashOf(searchTerm) + "] in mailboxId=" + mailboxId);
    // Submit the search request to the single pane activity
    startActivity(createSearchIntent(this, accountId, mailboxId, searchTerm, isServerSearch, searchScope));
  }

  @Override
  public void onBottomNavTabSelected(ApplicationType applicationType) {
    BottomNavigationManager.openTab(this, applicationType);
  }

  @Override
  public void onMailboxSelected(Long mailboxId) {
    mDrawerLayout.closeDrawers();
    // A null id opens the mailbox list instead of a single mailbox.
    if (mailboxId != null) {
      openMailbox(getActualAccountId(), mailboxId);
    } else {
      openMailboxList(getActualAccountId());
    }
  }

  @Override
  public void openMailbox(long mailboxId, int mailboxType) {
    mDrawerLayout.closeDrawers();
    mEmailNavigationDrawerManager.setMenuItemForMailboxTypeChecked(mailboxType);
    // Type 1 is added to the back stack; any other type replaces the list without an entry, so the
    // 0 passed from onBackPressed swaps in the inbox with nothing to pop.
    boolean addToBackStack = mailboxType == 1;
    openMailbox(getActualAccountId(), mailboxId, addToBackStack);
  }

  @Override
  public void openSyncFoldersFragment() {
    // Pushed on the back stack, so back returns to the previous fragment.
    showFragment(SyncMailboxFragment.newInstance(getActualAccountId(), true), true);
  }

  protected final void openMailboxFromNotification(long accountId, long messageId) {
    mDrawerLayout.closeDrawers();
    // Checks the drawer item for type value 259 and shows a list built for mailbox id -3 that
    // force-loads messageId, replacing the current fragment without a back-stack entry.
    mEmailNavigationDrawerManager
        .setMenuItemForMailboxTypeChecked(259);
    showFragment(MessageListFragment.newInstanceWithForceLoadMessageId(
        MessagesListInfo.forMailbox(accountId, -3L), messageId),
                 false);
  }

  // Receives updates when accounts are updated (e.g. One set as default,
  // default unset)
  // take the user back to Welcome/Account list screen.
  public final BroadcastReceiver accountsUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      LOGGER.d("Accounts were updated, got broadcast receiver");
      // Reset the displayed accounts.
      if (Account.getDefaultAccount(EmailActivity.this) == null) {
        Welcome.actionStart(EmailActivity.this);
        finish();
        return;
      }
      mAccountNavigationHeaderLayout.onAccountUpdate();
    }
  };

  private void onCheckContactPermissionResult(PermissionResult permissionResult) {
    // Both contacts permissions must be granted for the success branch; either one missing counts
    // as denied.
    if (permissionResult.hasPermissions(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS)) {

      // The contact permission only gets granted after it was asked for and the user
      // granted it. Upon first grant, notify so the contacts data gets reevaluated.
      if (permissionResult.isPermissionsRequested() || !mPreferences.askPermissionsToExportContacts()) {
        // Fires when this result came from an actual request, or when the preference was off
        // before. Example: preference false and permissions already granted, so notify once and
        // set true; the next start finds it true and, without a fresh request, skips the notify.
        getContentResolver().notifyChange(EmailContent.CONTENT_URI, null);
      }
      mPreferences.setAskPermissionsToExportContacts(true);
    } else {
      Toast.makeText(this, R.string.alert_enable_contacts_permission_vip_contacts, Toast.LENGTH_SHORT).show();
      // Turning the preference off makes the next onStart pass false to checkPermission unless the
      // extra permission applies.
      mPreferences.setAskPermissionsToExportContacts(false);
    }
  }

  @Override
  public void onAccountSettingsClicked(Account account) {
    DMSettingsActivity.launch(this, account);
  }

  @Override
  public void onAddAccountClicked() {
    // The add flow starts only with a network connection; otherwise a Snackbar anchored to the
    // drawer layout reports the error.
    if (Utils.isNetworkConnected(this)) {
      AddDelegatedMailboxActivity.launch(this);
    } else {
      Snackbar.make(mDrawerLayout, R.string.internet_connection_error, Snackbar.LENGTH_LONG)
          .show();
    }
  }

  private void showAccessRevokedDialogIfNeeded() {
    EmailAndNameCollection removedEmailsInfo =
        mPreferences.getRemovedCollaborativeMailboxesInfo();
    // No recorded removals means no dialogs.
    if (removedEmailsInfo == null) {
      return;
    }
    removedEmailsInfo.getItems().forEach(this::showAccessRevokedDialogFor);
  }

  private void showAccessRevokedDialogFor(final EmailAndName emailWithName) {
    String message =
        String.join("\n",
                    getString(R.string.delegated_mailbox_removed_notification_message,
                              emailWithName.getDisplayName()),
                    getString(R.string.contact_for_assistance));
    // The dedupe check comes after building the text; only the first caller for an email shows a
    // dialog until it is dismissed.
    if (mDialogShownForRevokedEmails.add(emailWithName)) {
      new AlertDialog.Builder(EmailActivity.this)
          .setCancelable(true)
          .setTitle(R.string.delegated_mailbox_removed_notification_title)
          .setMessage(message)
          .setPositiveButton(R.string.dismiss, (di, which) -> di.dismiss())
          .setOnDismissListener(di -> {
            // Cancelable, so back also dismisses and this listener runs: the stored removal record
            // and its notification are cleared, then the email is freed for future dialogs.
            mPreferences.clearRemovedCollaborativeMailboxInfo(emailWithName);
            notificationController.cancelDelegatedMailboxRemoved(emailWithName.getEmail());
            mDialogShownForRevokedEmails.remove(emailWithName);
          })
          .show();
    }
  }

  private BroadcastReceiver dmAccountRemovedReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // Receives removals only between onResume and onPause, when it is registered.
          showAccessRevokedDialogIfNeeded();
        }
      };

  @Override
  public boolean onSearchRequested() {
    // Consume the search request without starting the system search UI.
    return true;
  }

  private void reportAccountViewEvent(Account account) {
    if (account != null) {
      // Null accounts are skipped, since the account lookups here can return null.
      analytics.trackEvent(Events.reportViewedAccount(AccountEvents.typeToEvent(account)));
    }
  }

  private void checkDMPermission(Account account) {
    // Only collaborative accounts get the delegated permission check and update.
    if (account != null && account.isCollaborative()) {
      dmUseCase.checkPermissionsAndUpdate(account);
    }
  }
}// EmailActivity
