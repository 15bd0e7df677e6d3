/*
 * Runs the calendar screen. It shows one page fragment chosen by a view-type number, keeps one
 * shared selected time in mTime, and passes goTo and eventsChanged calls on to the current
 * fragment when that fragment implements CalendarPageListener. onCreate takes the time, view type
 * and search query from the saved bundle, or from the launch intent on a fresh start. onResume
 * registers broadcast receivers, timers and snackbar accounts, and onPause removes them in the
 * same order. Changes under the events content URI go through a processor that is sampled every
 * 250 ms, so a burst of changes produces one refresh. Delegated calendars are restored off the
 * main thread, reported to analytics, and then have their permissions refreshed.
 */
package com.elrero.calendar;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.google.android.material.snackbar.Snackbar;
import com.elrero.actions.ApplicationTypeParam;
import com.elrero.actions.CommonActionsExecutor;
import com.elrero.activity.BaseActivity;
import com.elrero.analytic.Analytics;
import com.elrero.analytic.mixpanel.Events;
import com.elrero.androidcommon.common.BottomNavigationManager;
import com.elrero.androidcommon.common.SnackBarManager;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.androidcommon.utils.Intents;
import com.elrero.calendar.agenda.AgendaFragment;
import com.elrero.calendar.calendar_color.SelectCalendarsColorsActivity;
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsDialog;
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarActivity;
import com.elrero.calendar.delegeted.settings.SettingsDelegatedCalendarDialog;
import com.elrero.calendar.event.EditEventActivity;
import com.elrero.calendar.month.MonthByWeekFragment;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.core.account.AccountManager;
import com.elrero.core.util.RxUtils;
import com.elrero.ews.repository.model.DelegatedCalendar;
import com.elrero.ews.usecase.DCUseCase;
import com.elrero.logger.Logger;
import com.elrero.ui.widgets.StaticBottomNavigation;
import com.elrero.util.Utils;

import dagger.android.AndroidInjection;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Serves several roles for its collaborators: drawer navigation listener, title sink for
 * fragments, and the CalendarListener through which fragments ask to create, view or navigate to
 * events.
 */
public class CalendarActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        StaticBottomNavigation.OnTabSelectedListener, CalendarNavigationManager.NavigationListener,
        TitleUpdateCallback, View.OnClickListener, CalendarListener {

    private static final Logger L = Logger.create(CalendarActivity.class);

    /**
     * Keys for the state written in onSaveInstanceState and read back in onCreate; a key added on
     * one side must be added on the other.
     */
    private static final String BUNDLE_KEY_RESTORE_VIEW = "key_restore_view";
    private static final String BUNDLE_KEY_RESTORE_TIME = "key_restore_time";
    private static final String BUNDLE_KEY_REFRESHING = "key_refreshing";
    private static final String BUNDLE_KEY_SEARCH_QUERY =
            Intents.appendClass("BUNDLE_KEY_SEARCH_QUERY", CalendarActivity.class);

    /**
     * How long the spinner stays up after a manual refresh with no network, so the tap still shows
     * feedback before stopRefreshing runs.
     */
    private static final long NO_CONNECTION_REFRESHING_TIME = 1000;

    /**
     * Sampling window for mRefreshProcessor: each 250 ms window emits at most the latest change,
     * and a window with no change emits nothing.
     */
    private static final long REFRESH_TIMEOUT = 250;

    /**
     * Set as the refresh view's content description when refreshing starts and ends, which exposes
     * the refresh state through that description.
     */
    private static final String KEY_REFRESH_START = "calendar_refresh_started";
    private static final String KEY_REFRESH_END = "calendar_refresh_ended";

    /**
     * Injected fields are set by AndroidInjection.inject at the very start of onCreate and must
     * not be used before that call.
     */
    @Inject
    AccountManager mAccountManager;

    @Inject
    DCUseCase mDCUseCase;

    @Inject
    SnackBarManager mSnackBarManager;

    @Inject
    Analytics mAnalytics;

    @Inject
    Preferences mPreferences;

    /**
     * Set when Settings is chosen in the drawer; the settings screen starts only after the drawer
     * finishes closing, and the flag is then cleared.
     */
    private boolean mNeedToStartActivity = false;

    private LocalBroadcastManager mLocalBroadcastManager;
    private SwipeRefreshLayout mRefresh;
    private StaticBottomNavigation bottomNavigationView;
    /**
     * Stops the spinner when a mailbox sync failure is broadcast; it is registered in onResume and
     * unregistered in onPause.
     */
    private BroadcastReceiver mSyncMailboxFailedReceiver = Utils.newMailboxSyncFailedReceiver(
            65, this::stopRefreshing);

    /**
     * Time zone id used to build every Time for navigation; set in onCreate before the first goTo
     * and re-read each time mHomeTimeUpdater runs.
     */
    private String mTimeZone;

    private DrawerLayout mDrawerLayout;

    /**
     * View-type number of the page shown, matching setupContainer: 1 agenda, 2 one day, 3 seven
     * days, 4 month by week. It starts at 0.
     */
    private int mCurrentView;
    private SearchView mSearchView;
    /**
     * Null until onPrepareOptionsMenu first runs; the drawer listener null-checks it before
     * collapsing search.
     */
    private MenuItem mSearchMenu;
    private TextView mHomeTime;
    /**
     * Query restored from the bundle; onPrepareOptionsMenu applies it once and then clears it.
     */
    private String mSearchQuery;

    private CalendarNavigationManager mCalendarNavigationManager;

    /**
     * Currently selected time.
     */
    private final Time mTime = new Time();
    /**
     * Extra value from the last goTo or createEvent call; the create button passes it on again to
     * createEvent.
     */
    private long mExtraLong = 0;

    /**
     * Lives until onDestroy and holds the one-off and long-running subscriptions.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * Cleared in onStop and before each resubscription, so only one time zone subscription exists
     * at a time.
     */
    private CompositeDisposable mOnStopDisposable;
    /**
     * Main-looper handler used to schedule the midnight updater.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Inject
    CalendarTimeZoneManager timeZoneManager;

    /**
     * Clearing first keeps repeated onResume calls from stacking subscriptions; each zone emitted
     * re-runs the home time updater on whatever thread emits it.
     */
    private void observeTimeZone() {
        mOnStopDisposable.clear();
        Disposable disposable = timeZoneManager.observeTimeZone()
                .subscribe(zone -> mHomeTimeUpdater.run());
        mOnStopDisposable.add(disposable);
    }

    private void stopRefreshing() {
        mRefresh.setRefreshing(false);
        mRefresh.setContentDescription(KEY_REFRESH_END);
    }

    /**
     * Finishing after opening another app's tab keeps this screen from staying under it.
     */
    @Override
    public void onBottomNavTabSelected(ApplicationType appType) {
        BottomNavigationManager.openTab(this, appType);
        finish();
    }

    @Override
    public void updateTitle(String title) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Formats a single instant with flags that show month and year but no day of month, then uses
     * it as the toolbar title.
     */
    @Override
    public void updateDate(long timeInMillis) {
        updateTitle(CalendarPreferencesManager.formatDateRange(this, timeInMillis, timeInMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Rounds the current selection to a half-hour slot: 10:45 becomes 11:00, 10:10 becomes
            // 10:30, and 10:00 or 10:30 stay as they are; seconds are always zeroed.
            case R.id.create_event_fab:
                Time time = new Time();
                time.set(getTime());
                if (time.minute > 30) {
                    time.hour++;
                    time.minute = 0;
                } else if (time.minute > 0 && time.minute < 30) {
                    time.minute = 30;
                }
                time.second = 0;
                long millis = time.toMillis(true);
                // End is passed as 0 and the last extra value is reused, so an all-day extra of 16
                // carries over to the new event.
                createEvent(millis, 0, mExtraLong);
                break;
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        final String action = intent.getAction();
        L.d("New intent received " + intent.toString());

        // Only VIEW intents without the KEY_HOME flag navigate. An event URI is tried first;
        // otherwise a time from the intent extras is used.
        if (Intent.ACTION_VIEW.equals(action) && !intent.getBooleanExtra("KEY_HOME", false)) {
            long millis = parseViewAction(intent);
            if (millis == -1) {
                millis = CalendarPreferencesManager.timeFromIntentInMillis(intent);
            }
            // When parseViewAction found an event id, mViewEventId is no longer -1, so navigation
            // is left to onResume, which opens that event.
            if (millis != -1 && mViewEventId == -1) {
                final Time time = new Time(mTimeZone);
                time.set(millis);
                time.normalize(true);
                goTo(time, 0);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        // Injection must happen before super.onCreate so the injected fields are ready for
        // anything the superclass triggers.
        AndroidInjection.inject(this);
        super.onCreate(icicle);
        mCompositeDisposable = new CompositeDisposable();
        mOnStopDisposable = new CompositeDisposable();

        setContentView(R.layout.activity_calendar);

        findViewById(R.id.create_event_fab).setOnClickListener(this);

        mRefresh = findViewById(R.id.refresh);
        // Pull-to-swipe is disabled; the layout serves only as a spinner that the code turns on
        // and off.
        mRefresh.setEnabled(false);
        mRefresh.setProgressViewOffset(false, 0,
                getResources().getDimensionPixelOffset(R.dimen.calendar_refresh_indicator_offset));
        mRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.app_primary),
                ContextCompat.getColor(this, R.color.app_primary_dark));

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // The zone is switched before setToNow so that mTime holds now in the preferred zone.
        updateTimeZone();
        mTime.setToNow();

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        final Intent intent = getIntent();
        long millis = -1;
        int viewType = -1;
        // Restore path: time, view and query come from the bundle. getLong yields 0 when the time
        // key is missing.
        if (icicle != null) {
            millis = icicle.getLong(BUNDLE_KEY_RESTORE_TIME);
            viewType = icicle.getInt(BUNDLE_KEY_RESTORE_VIEW, -1);
            mSearchQuery = icicle.getString(BUNDLE_KEY_SEARCH_QUERY, null);
            boolean isRefreshing = icicle.getBoolean(BUNDLE_KEY_REFRESHING);
            mRefresh.setRefreshing(isRefreshing);
        } else {
            // Restore delegated calendars, then track them and refresh their permissions
            if (mPreferences.supportCalendarDelegation()) {
                addDisposable(
                        Single
                                .fromCallable(() -> DelegatedCalendar.restoreAllDelegatedCalendars(this))
                                .compose(RxUtils.ioToMainTransformerSingle())
                                .subscribe(this::trackCalendarsAndCheckPermissions));
            }

            // Fresh launch: a VIEW intent may carry an event URI, and a removal action shows the
            // removed-calendar dialog using the name extra.
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                millis = parseViewAction(intent);
            } else if ("show_delegation_removal_dialog".equals(action)) {
                mDCUseCase.showDelegatedCalendarRemovedDialog(
                        this, intent.getStringExtra("removed_calendar_name"));
            }
            // Falls back to a time taken from the intent when the intent named no event or the
            // event id was not numeric.
            if (millis == -1) {
                millis = CalendarPreferencesManager.timeFromIntentInMillis(intent);
            }
        }

        registerDelegatedCalendarDialogCallbacks();

        // Only -1 and values above 4 are rejected here; the view type then comes from the intent
        // or shared preferences.
        if (viewType == -1 || viewType > 4) {
            viewType = CalendarPreferencesManager.getViewTypeFromIntentAndSharedPref(this);
        }
        mTimeZone = CalendarPreferencesManager.getTimeZone();

        if (icicle != null && intent != null) {
            L.d("both, icicle:" + icicle + "  intent:" + intent);
        } else {
            L.d("not both, icicle:" + icicle + " intent:" + intent);
        }

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle =
                new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, 0, 0) {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                        // Starting settings here, rather than on selection, lets the drawer close
                        // before the new screen appears.
                        if (mNeedToStartActivity) {
                            mNeedToStartActivity = false;
                            CommonActionsExecutor.getInstance()
                                    .execute(CommonActionsExecutor.ActionType.START_SETTINGS,
                                            new ApplicationTypeParam(
                                                    CalendarActivity.this, ApplicationType.CALENDAR));
                        }
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                        // Collapses an open search field so it doesn't sit behind the drawer.
                        if (mSearchMenu != null) {
                            mSearchMenu.collapseActionView();
                        }
                    }
                };
        mDrawerLayout.addDrawerListener(drawerToggle);

        drawerToggle.syncState();

        mCalendarNavigationManager =
                CalendarNavigationManager.init(mDrawerLayout, this, mAccountManager, mPreferences);

        // Overlaying personal events needs READ_CALENDAR; the grant result turns the overlay on or
        // off in the drawer.
        if (mPreferences.isOverlayPersonalEvents() && !mPreferences.isOverlayPersonalEventsDisabled()) {
            checkPermission(51,
                    new String[]{Manifest.permission.READ_CALENDAR}, result -> {
                        boolean checked = result.hasPermissions(Manifest.permission.READ_CALENDAR);
                        mCalendarNavigationManager.setOverlayPersonalEvents(checked);
                    });
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.init(ApplicationType.CALENDAR, this);
        mHomeTime = findViewById(R.id.home_time);

        // A fresh launch builds the page fragment. After recreation the fragment manager has
        // already restored it, so only the view type and drawer check are recorded.
        if (icicle == null) {
            setupContainer(viewType, millis);
        } else {
            mCurrentView = viewType;
            mCalendarNavigationManager.setCheckedViewType(viewType);
        }

        // Sets the shared time and forwards to the fragment only if one is already attached to the
        // container.
        goTo(millis, 0);
        mContentResolver = getContentResolver();

        // Turns bursts of content changes into at most one eventsChanged per window, handled on
        // the main thread; errors are logged.
        addDisposable(mRefreshProcessor
                .sample(REFRESH_TIMEOUT, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> eventsChanged(), L::e));
        // notifyForDescendants is true, so changes under any event row URI count, not only the
        // collection URI.
        mContentResolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, mObserver);

        // Hides the bottom bar while any fragment is on the back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateBottomNavigation);
    }

    private void trackCalendarsAndCheckPermissions(List<DelegatedCalendar> restoredDelegatedCalendars) {
        track(restoredDelegatedCalendars);
        checkPermissionsAndResync(restoredDelegatedCalendars);
    }

    /**
     * Sends at most one analytics event per call, at the first visible calendar, and none for an
     * empty list or when no calendar is visible.
     */
    private void track(List<DelegatedCalendar> delegatedCalendars) {
        for (DelegatedCalendar dc : delegatedCalendars) {
            if (dc.isVisible()) {
                mAnalytics.trackEvent(Events.reportDelegatedCalendarView());
                return;
            }
        }
    }

    private void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * Example: data path events/42 sets mViewEventId to 42 and returns the beginTime extra, or 0
     * when that extra is absent. A path that isn't two segments starting with events returns -1,
     * and a non-numeric id returns -1 and leaves the fields untouched.
     */
    private long parseViewAction(final Intent intent) {
        Uri data = intent.getData();
        long millis = -1;
        if (data != null && data.isHierarchical()) {
            List<String> path = data.getPathSegments();
            if (path.size() == 2 && path.get(0).equals("events")) {
                try {
                    long eventId = Long.valueOf(data.getLastPathSegment());
                    mViewEventId = eventId;
                    // A literal id of -1 is stored, but no extras are read and -1 is returned.
                    if (eventId != -1) {
                        mIntentEventStartMillis = intent.getLongExtra("beginTime", 0);
                        mIntentEventEndMillis = intent.getLongExtra("endTime", 0);
                        mIntentAttendeeResponse =
                                intent.getIntExtra("attendeeStatus", 0);
                        mIntentAllDay = intent.getBooleanExtra("allDay", false);
                        millis = mIntentEventStartMillis;
                    }
                } catch (NumberFormatException nfe) {
                    // not an event id, no time to report
                }
            }
        }
        return millis;
    }

    private void registerDelegatedCalendarDialogCallbacks() {
        mDCUseCase.registerDelegatedCalendarRemovedDialogCallbacks(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        observeTimeZone();
        mCalendarNavigationManager.updateCalendars();
        mLocalBroadcastManager.registerReceiver(delegationCalendarAlert,
                new IntentFilter("action_calendar_removed"));
        mLocalBroadcastManager.registerReceiver(mEmptyResponseReceiver,
                new IntentFilter("action_empty_response"));
        mLocalBroadcastManager
                .registerReceiver(mSyncMailboxFailedReceiver, new IntentFilter("ACTION_SYNC_MAILBOX_FAILED"));

        CalendarPreferencesManager.trySyncAndDisableUpgradeReceiver(this);

        // Opens the event taken from the launch intent once, then resets the pending fields so
        // later resumes don't open it again.
        if (mViewEventId != -1 && mIntentEventStartMillis != -1 && mIntentEventEndMillis != -1) {
            long clickedMillis = -1;
            long currentMillis = System.currentTimeMillis();
            // The clicked time is now only while the event is in progress; otherwise it stays -1.
            if (currentMillis > mIntentEventStartMillis && currentMillis < mIntentEventEndMillis) {
                clickedMillis = currentMillis;
            }
            long extraLong =
                    CalendarController.EventInfo.buildViewExtraLong(mIntentAttendeeResponse, mIntentAllDay);
            viewEvent(mViewEventId, mIntentEventStartMillis, mIntentEventEndMillis, extraLong, false,
                    clickedMillis);
            mViewEventId = -1;
            mIntentEventStartMillis = -1;
            mIntentEventEndMillis = -1;
            mIntentAllDay = false;
        }
        // Schedules the date-change refresh on mHandler for the current zone; onPause cancels it.
        CalendarPreferencesManager.setMidnightUpdater(mHandler, mTimeChangesUpdater, mTimeZone);
        // Make sure the today icon is up to date
        invalidateOptionsMenu();

        // The returned receiver is kept so onPause can clear it.
        mCalIntentReceiver = CalendarPreferencesManager.setTimeChangesReceiver(this, mTimeChangesUpdater);

        updateBottomNavigation();

        // Shows the dialog for a delegated-calendar removal name that was stored in preferences.
        String cname = mPreferences.getRemovedDelegatedCalendar();
        if (!TextUtils.isEmpty(cname)) {
            mDCUseCase.showDelegatedCalendarRemovedDialog(this, cname);
        }

        View coordinatorFragmentContainer = findViewById(R.id.coordinator_fragment_container);
        // Account ids are gathered on an io thread, then passed to the snackbar manager on the
        // main thread together with the container view.
        Single<List<Long>> accountsIds = Single
                .fromCallable(mAccountManager::getAllValidAccounts)
                .flatMapObservable(Observable::fromIterable)
                .map(Account::getId)
                .toList();
        addDisposable(accountsIds
                .compose(RxUtils.ioToMainTransformerSingle())
                .subscribe(ids -> mSnackBarManager.resumeAndSetAccounts(coordinatorFragmentContainer, ids), L::e));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors every registration made in onResume, so each resume-pause pair leaves no
        // receiver or timer behind.
        mLocalBroadcastManager.unregisterReceiver(delegationCalendarAlert);
        mLocalBroadcastManager.unregisterReceiver(mSyncMailboxFailedReceiver);
        mLocalBroadcastManager.unregisterReceiver(mEmptyResponseReceiver);
        mHomeTime.removeCallbacks(mHomeTimeUpdater);
        // The page being left becomes the default view for the next launch.
        CalendarPreferencesManager.setDefaultView(this, mCurrentView);

        CalendarPreferencesManager.resetMidnightUpdater(mHandler, mTimeChangesUpdater);
        CalendarPreferencesManager.clearTimeChangesReceiver(this, mCalIntentReceiver);

        mSnackBarManager.onPause();
    }

    @Override
    protected void onStop() {
        // Ends the time zone subscription before the activity stops.
        mOnStopDisposable.clear();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);

        out.putLong(BUNDLE_KEY_RESTORE_TIME, getTime());
        out.putInt(BUNDLE_KEY_RESTORE_VIEW, mCurrentView);
        // The spinner state is saved too, so a rotation during a refresh keeps showing progress.
        out.putBoolean(BUNDLE_KEY_REFRESHING, mRefresh.isRefreshing());
        if (mSearchView != null) {
            out.putString(BUNDLE_KEY_SEARCH_QUERY, mSearchView.getQuery().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the day view selection before teardown.
        DayView.hideSelection();

        super.onDestroy();

        mCalendarNavigationManager.onDestroy();

        // Disposal and unregistering happen once, here, matching the one registration in onCreate.
        mContentResolver.unregisterContentObserver(mObserver);

        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first; only a closed drawer lets the activity handle
        // back.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.calendar_activity_title_bar, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again on each invalidateOptionsMenu, so the listener is reattached and the today
        // icon redrawn each time; the pending query is applied only once.
        mSearchMenu = menu.findItem(R.id.search);
        mSearchView = (SearchView) mSearchMenu.getActionView();

        if (mSearchView != null) {
            int options = mSearchView.getImeOptions();
            mSearchView.setImeOptions(options | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            mSearchView.setQueryHint(getString(R.string.search));

            mSearchView.setOnQueryTextListener(this);

            if (!TextUtils.isEmpty(mSearchQuery)) {
                mSearchMenu.expandActionView();
                mSearchView.setQuery(mSearchQuery, false);
                mSearchQuery = null;
            }
        }

        MenuItem itemToday = menu.findItem(R.id.action_today);
        Drawable drawable = itemToday.getIcon();
        // The icon is unwrapped because a tinted drawable may be wrapped; only a LayerDrawable
        // gets the date drawn into it.
        if (DrawableCompat.unwrap(drawable) instanceof LayerDrawable) {
            LayerDrawable icon = (LayerDrawable) DrawableCompat.unwrap(drawable);
            CalendarPreferencesManager.setTodayIcon(icon, this, mTimeZone);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_refresh) {
            refreshCalendars();
            return true;
        } else if (itemId == R.id.action_today) {
            DayView.hideSelection();
            Time t = new Time(mTimeZone);
            t.setToNow();
            goTo(t, 10);
            return true;
        } else if (itemId == R.id.search) {
            // Returning false lets the menu item expand its search view by default; other unknown
            // items are consumed.
            return false;
        }
        return true;
    }

    private void checkPermissionsAndResync(List<DelegatedCalendar> delegatedCalendars) {
        // A shared skip flag, when set, stops the permission check and resync entirely.
        if (DCUseCase.Companion.getSkipRefresh().get()) {
            L.d("skip check permissions");
            return;
        }
        addDisposable(mDCUseCase.refreshPermissionsForCalendars(this, delegatedCalendars)
                .compose(RxUtils.ioToMainTransformerCompletable())
                .subscribe(() -> {}, L::e));
    }

    /**
     * Turns on the spinner first. Online, it re-checks delegated calendar permissions and asks the
     * controller to refresh. The spinner is then stopped by eventsChanged, an empty response or a
     * mailbox failure broadcast; offline it stops after one second.
     */
    private void refreshCalendars() {
        startRefreshingUI();
        if (Utils.isNetworkConnected(this)) {
            if (mPreferences.supportCalendarDelegation()) {
                addDisposable(Single
                        .fromCallable(() -> DelegatedCalendar.restoreAllDelegatedCalendars(this))
                        .compose(RxUtils.ioToMainTransformerSingle())
                        .subscribe(this::checkPermissionsAndResync));
            }
            CalendarController.refreshCalendars(this, true);
        } else {
            mRefresh.postDelayed(this::stopRefreshing, NO_CONNECTION_REFRESHING_TIME);
        }
    }

    private void startRefreshingUI() {
        mRefresh.setRefreshing(true);
        mRefresh.setContentDescription(KEY_REFRESH_START);
    }

    private ContentResolver mContentResolver;
    private PublishProcessor<Boolean> mRefreshProcessor = PublishProcessor.create();
    /**
     * The no-argument Handler binds to the looper of the thread building the activity. Self
     * notifications are delivered too, so the app's own writes also refresh the pages.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            mRefreshProcessor.onNext(selfChange);
        }
    };

    // Receives time change broadcasts; registered in onResume, cleared in onPause.
    private BroadcastReceiver mCalIntentReceiver;
    /**
     * Event taken from a launch intent and waiting for onResume; -1 means none is pending.
     */
    private long mViewEventId = -1;
    private long mIntentEventStartMillis = -1;
    private long mIntentEventEndMillis = -1;
    private boolean mIntentAllDay = false;
    private int mIntentAttendeeResponse = 0;

    public String getTimeZone() {
        return mTimeZone;
    }

    /**
     * The drawer check is updated even when the view is unchanged. Choosing the current view
     * returns early, so the fragment and its time stay as they are. Values outside 1 to 4 get the
     * seven-day page.
     */
    private void setupContainer(int viewType, long millis) {
        mCalendarNavigationManager.setCheckedViewType(viewType);
        if (mCurrentView == viewType) {
            return;
        }

        mCurrentView = viewType;

        Fragment fragment;
        switch (viewType) {
            case 2:
                fragment = DayFragment.newInstance(millis, 1);
                break;
            case 3:
                fragment = DayFragment.newInstance(millis, 7);
                break;
            case 1:
                DayView.hideSelection();
                fragment = AgendaFragment.newInstance(millis, null);
                break;
            case 4:
                DayView.hideSelection();
                fragment = MonthByWeekFragment.newInstance(millis);
                break;
            default:
                fragment = DayFragment.newInstance(millis, 7);
                break;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace is used without adding to the back stack, so switching pages doesn't hide the
        // bottom bar.
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();

        L.d("setupContainer Calendar=" + this + " finishing:" + isFinishing());
    }

    /**
     * Re-reads the preferred zone, then redraws the home time line and today icon and moves the
     * midnight updater to that zone.
     */
    private final Runnable mHomeTimeUpdater = new Runnable() {
        @Override
        public void run() {
            mTimeZone = CalendarPreferencesManager.getTimeZone();
            updateSecondaryTitleFields();
            invalidateOptionsMenu();
            CalendarPreferencesManager.setMidnightUpdater(mHandler, mTimeChangesUpdater, mTimeZone);
        }
    };

    private void updateSecondaryTitleFields() {
        if (mHomeTime == null) {
            return;
        }
        // The home time line shows only on agenda, one-day and seven-day pages, and only when the
        // preferred zone differs from the device zone.
        if (!(mCurrentView == 2 || mCurrentView == 3 || mCurrentView == 1)
                || TextUtils.equals(mTimeZone, Time.getCurrentTimezone())) {
            mHomeTime.setVisibility(View.GONE);
            return;
        }

        Time time = new Time(mTimeZone);
        time.setToNow();
        long millis = time.toMillis(true);

        // The DST state picks the short zone name for summer or standard time.
        boolean isDST = time.isDst != 0;
        int flags = DateUtils.FORMAT_SHOW_TIME;
        boolean is24HourFormat = DateFormat.is24HourFormat(this);
        if (is24HourFormat) {
            flags |= DateUtils.FORMAT_24HOUR;
        }
        StringBuilder sb = new StringBuilder(CalendarPreferencesManager.formatDateRange(this, millis, millis, flags))
                .append(" ").append(TimeZone.getTimeZone(mTimeZone).getDisplayName(
                        isDST, TimeZone.SHORT, Locale.getDefault()));
        mHomeTime.setText(sb.toString());
        mHomeTime.setVisibility(View.VISIBLE);

        // Update when the minute changes
        mHomeTime.removeCallbacks(mHomeTimeUpdater);
        // Schedules the next redraw at the next minute boundary: if millis % 60000 is 15000, it
        // fires 45000 ms later. Any earlier post is removed first so only one is pending.
        mHomeTime.postDelayed(mHomeTimeUpdater, DateUtils.MINUTE_IN_MILLIS -
                (millis % DateUtils.MINUTE_IN_MILLIS));
    }

    /**
     * A sync that returns nothing never changes events, so this receiver stops the spinner
     * instead.
     */
    private final BroadcastReceiver mEmptyResponseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopRefreshing();
        }
    };

    /**
     * Used to listen for when delegated calendars are removed.
     */
    private final BroadcastReceiver delegationCalendarAlert = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Acts only when the broadcast names the removed calendar, then reloads the drawer's
            // calendar list.
            if (intent.hasExtra("removed_calendar_name")) {
                mDCUseCase.showDelegatedCalendarRemovedDialog(CalendarActivity.this,
                        intent.getStringExtra("removed_calendar_name"));
                //update navigation listing
                mCalendarNavigationManager.updateCalendars();
            }
        }
    };

    /**
     * Runs at the date change to refresh the today icon and reschedules itself for the next one.
     */
    private final Runnable mTimeChangesUpdater = new Runnable() {
        @Override
        public void run() {
            invalidateOptionsMenu();
            CalendarPreferencesManager.setMidnightUpdater(mHandler, mTimeChangesUpdater, mTimeZone);
        }
    };

    public void handleSelectSyncedCalendarsClicked(View v) {
        CommonActionsExecutor.getInstance()
                .execute(CommonActionsExecutor.ActionType.START_SETTINGS,
                        new ApplicationTypeParam(this, ApplicationType.CALENDAR));
    }

    /**
     * Stops the spinner, then asks the current page to reload if it implements
     * CalendarPageListener.
     */
    private void eventsChanged() {
        mRefresh.setRefreshing(false);
        mRefresh.setContentDescription(KEY_REFRESH_END);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (currentFragment instanceof CalendarPageListener) {
            ((CalendarPageListener) currentFragment).eventsChanged();
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The search field is collapsed before the results screen starts.
        mSearchMenu.collapseActionView();

        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.putExtra("query", query);
        intent.setClass(CalendarActivity.this, SearchActivity.class);
        // SINGLE_TOP lets a repeated search reuse a search screen already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        return true;
    }

    @Override
    public void onCalendarTypeSelected(int type) {
        // Switches pages at the shared time, then shows or hides the home time line for the new
        // view.
        setupContainer(type, getTime());
        updateSecondaryTitleFields();
    }

    @Override
    public void openPersonalEventsColorSettings(String accountName, boolean managePersonalEvents) {
        mDrawerLayout.closeDrawers();
        SelectCalendarsColorsActivity.launch(this, accountName, managePersonalEvents);
    }

    @Override
    public void openCalendarColorsSettings(String accountName) {
        ColorsSettingsDialog.show(this, accountName);
    }

    @Override
    public void onAddDelegationCalendarSelected() {
        // Adding a delegated calendar needs the network; offline, a snackbar explains why and the
        // drawer stays open.
        if (Utils.isNetworkConnected(this)) {
            mDrawerLayout.closeDrawers();
            AddDelegatedCalendarActivity.launch(this);
        } else {
            Snackbar snackbar = Snackbar.make(mDrawerLayout, R.string.internet_connection_error,
                    Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Override
    public void openDelegatedCalendarSettings(long id) {
        SettingsDelegatedCalendarDialog.show(this, id);
    }

    @Override
    public void onSettingsSelected() {
        mNeedToStartActivity = true;
    }

    /**
     * Stores the extra for later creates. allDay is true only when extraLong is exactly 16.
     */
    @Override
    public void createEvent(long millisBegin, long millisEnd, long extraLong) {
        mExtraLong = extraLong;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, EditEventActivity.class);
        intent.putExtra("beginTime", millisBegin);
        intent.putExtra("endTime", millisEnd);
        intent.putExtra("allDay", extraLong == 16L);
        startActivity(intent);
    }

    /**
     * Reads the instant in mTimeZone before navigating; it never forces the day view.
     */
    public void goTo(long millis, long extraLong) {
        Time t = new Time(mTimeZone);
        t.set(millis);
        goTo(t, extraLong, false);
    }

    @Override
    public void goTo(Time time, long extra) {
        goTo(time, extra, false);
    }

    @Override
    public void goTo(Time time, long extra, boolean forceDayView) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);

        // The shared time is set before the fragment is called, so a fragment reading getTime sees
        // the new value.
        setTime(time.toMillis(false));
        mExtraLong = extra;

        // A forced day view rebuilds the container as the one-day page instead of forwarding.
        if (forceDayView) {
            setupContainer(2, time.toMillis(false));
        } else if (currentFragment instanceof CalendarPageListener) {
            ((CalendarPageListener) currentFragment).goTo(time, extra);

        }
    }

    @Override
    public void viewEvent(long eventId, long begin, long end, long attendeeStatus, boolean useSystemProvider, long clickedMillis) {
        long bgnTime = begin;

        // Except on agenda and one-day pages, the calendar first moves to the event's start so the
        // page shows it behind the detail screen.
        if (begin > 0 && mCurrentView != 1 && mCurrentView != 2) {
            Time time = new Time(CalendarPreferencesManager.getTimeZone());
            time.set(begin);
            goTo(time, 0);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The event URI comes from the platform calendar provider or from the app's own provider,
        // depending on useSystemProvider.
        Uri eventUri = ContentUris
                .withAppendedId(useSystemProvider ? android.provider.CalendarContract.Events.CONTENT_URI
                        : CalendarContract.Events.CONTENT_URI, eventId);
        intent.setData(eventUri);
        intent.setClass(this, EventInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Begin and end are adjusted for the time zone only after navigation, which used the
        // unadjusted begin.
        bgnTime = CalendarPreferencesManager.adoptMillisForTimezone(this, bgnTime);
        end = CalendarPreferencesManager.adoptMillisForTimezone(this, end);
        intent.putExtra("beginTime", bgnTime);
        intent.putExtra("endTime", end);
        // The value arriving as attendeeStatus is forwarded as given; onResume passes the built
        // extra value here.
        intent.putExtra("attendeeStatus", attendeeStatus);
        startActivity(intent);
    }

    private void updateBottomNavigation() {
        if (bottomNavigationView == null) {
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            bottomNavigationView.setVisibility(View.GONE);
        } else {
            bottomNavigationView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateTimeZone() {
        // Keeps the same instant and changes only the zone used to read its fields.
        mTime.switchTimezone(CalendarPreferencesManager.getTimeZone());
    }

    @Override
    public long getTime() {
        // Re-syncs the zone on every read, so a zone change in preferences takes effect at the
        // next read.
        return getUpdatedTime().toMillis(false);
    }

    @Override
    public Time getUpdatedTime() {
        updateTimeZone();
        return mTime;
    }

    @Override
    public void setTime(long timeMillis) {
        // The zone is synced before the instant is stored.
        getUpdatedTime().set(timeMillis);
    }

}
