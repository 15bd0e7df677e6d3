/*
 * Fills the calendar drawer's list and turns its clicks into calls on the hosting activity.
 * updateCalendars queries the app's calendar provider, plus the device calendar provider when the
 * overlay is on, allowed in the preferences and READ_CALENDAR is granted. The query runs on an io
 * thread and puts a header before each account's calendar rows, then hands the list to the adapter
 * on the main thread. Hiding a device calendar is stored in the preferences; hiding one of the
 * app's own is written to its provider. Every subscription goes into one CompositeDisposable that
 * onDestroy disposes.
 */
package com.elrero.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.email.Preferences;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.calendar.menu.CalendarHeader;
import com.elrero.calendar.menu.CalendarNavItem;
import com.elrero.calendar.menu.CalendarRow;
import com.elrero.calendar.menu.CalendarsMenuListener;
import com.elrero.calendar.menu.HeadersDivider;
import com.elrero.calendar.menu.RecyclerNavMenuAdapter;
import com.elrero.core.account.AccountManager;
import com.elrero.core.util.RxUtils;
import com.elrero.ews.base.EffectiveRights;
import com.elrero.ews.repository.model.DelegatedCalendar;
import com.elrero.logger.Logger;
import com.elrero.permissions.PermissionsManager;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The calendar drawer: the views, the calendars of each account (own, delegated and, with the
 * overlay on, the device's) with their visibility and colours, and the settings entries.
 */
public class CalendarNavigationManager implements CalendarsMenuListener {
    private static final Logger L = Logger.create(CalendarNavigationManager.class);

    /**
     * loadCalendars reads columns by position 0 to 8, so this order must not change. The last
     * column holds the effective rights as an encoded int.
     */
    public static final String[] PROJECTION = {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars._SYNC_ID,
            "calendar_folder_effective_rights",
    };
    /**
     * The first seven columns match PROJECTION, so the same positions work. It has no sync-id or
     * rights column, which is why personal rows never read positions 7 and 8.
     */
    public static final String[] PERSONAL_PROJECTION = {
            android.provider.CalendarContract.Calendars._ID,
            android.provider.CalendarContract.Calendars.ACCOUNT_NAME,
            android.provider.CalendarContract.Calendars.ACCOUNT_TYPE,
            android.provider.CalendarContract.Calendars.OWNER_ACCOUNT,
            android.provider.CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            android.provider.CalendarContract.Calendars.CALENDAR_COLOR,
            android.provider.CalendarContract.Calendars.VISIBLE,
    };

    /** What the drawer asks of the calendar screen. */
    public interface NavigationListener {
        void onCalendarTypeSelected(int type);

        void openPersonalEventsColorSettings(String accountName, boolean managePersonalEvents);

        void openCalendarColorsSettings(String accountName);

        void onAddDelegationCalendarSelected();

        void openDelegatedCalendarSettings(long id);

        void onSettingsSelected();
    }

    private final DrawerLayout mDrawerLayout;
    private final Activity mActivity;
    private final NavigationListener mListener;
    private final Preferences mPreferences;
    private final RecyclerNavMenuAdapter mAdapter;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Changed only through setOverlayPersonalEvents, and read once at the start of each
     * updateCalendars.
     */
    private boolean mOverlayPersonalEvents;

    private CalendarNavigationManager(DrawerLayout drawerLayout, Activity activity,
            Preferences preferences) {
        mDrawerLayout = drawerLayout;
        mActivity = activity;
        // Throws ClassCastException right away if the activity does not implement
        // NavigationListener.
        mListener = (NavigationListener) activity;
        mPreferences = preferences;
        // The troubleshooting flag is read once here; later changes to it need a new manager.
        mAdapter = new RecyclerNavMenuAdapter(activity, this, preferences.shouldShowTroubleshootingInfo());
        RecyclerView list = drawerLayout.findViewById(R.id.navigation_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new HeadersDivider(mAdapter,
                ContextCompat.getColor(activity, R.color.calendar_divider)));
        list.setAdapter(mAdapter);
    }

    /** The activity must be the NavigationListener. */
    public static CalendarNavigationManager init(DrawerLayout drawerLayout, Activity activity,
            AccountManager accountManager, Preferences preferences) {
        return new CalendarNavigationManager(drawerLayout, activity, preferences);
    }

    /**
     * Every change triggers a full reload of the drawer's calendars.
     */
    public void setOverlayPersonalEvents(boolean overlay) {
        mOverlayPersonalEvents = overlay;
        updateCalendars();
    }

    /** Marks the view of the type (1 agenda, 2 day, 3 week, 4 month) as the current one. */
    public void setCheckedViewType(int viewType) {
        int[] ids = {R.id.item_schedule, R.id.item_day, R.id.item_week, R.id.item_month};
        // Values outside 1 to 4, such as 0 or 5, leave the checked item unchanged.
        if (viewType >= 1 && viewType <= ids.length) {
            mAdapter.setCheckedMenuItemId(ids[viewType - 1]);
        }
    }

    /** Reloads the calendars of the drawer, off the main thread. */
    public void updateCalendars() {
        // Worked out on the calling thread before the background work starts, so the callable uses
        // a fixed value.
        boolean personal = mOverlayPersonalEvents && !mPreferences.isOverlayPersonalEventsDisabled()
                && PermissionsManager.hasPermissions(mActivity, Manifest.permission.READ_CALENDAR);
        mDisposables.add(Single.fromCallable(() -> {
            List<CalendarNavItem> items = new ArrayList<>();
            // The app's calendars are limited to rows with sync_events = 1; device calendars get
            // no filter.
            loadCalendars(items, CalendarContract.Calendars.CONTENT_URI, PROJECTION,
                    CalendarContract.Calendars.SYNC_EVENTS + " = 1", false);
            if (personal) {
                loadCalendars(items, android.provider.CalendarContract.Calendars.CONTENT_URI,
                        PERSONAL_PROJECTION, null, true);
            }
            // App accounts come first in the list, then device accounts, each group sorted by
            // account name.
            return items;
        }).compose(RxUtils.ioToMainTransformerSingle())
                .subscribe(mAdapter::updateCalendars, L::e));
    }

    /** Adds a header for each account, then its calendars, in account order. */
    private void loadCalendars(List<CalendarNavItem> items, Uri uri, String[] projection,
            String selection, boolean personal) {
        // try-with-resources closes the cursor. A null cursor is allowed and simply adds nothing.
        try (Cursor c = mActivity.getContentResolver().query(uri, projection, selection, null,
                CalendarContract.Calendars.ACCOUNT_NAME)) {
            String account = null;
            while (c != null && c.moveToNext()) {
                long id = c.getLong(0);
                String accountName = c.getString(1);
                // A row is delegated when its account type equals
                // DelegatedCalendar.getAccountPath(). Device calendars are never delegated.
                boolean delegated = !personal
                        && DelegatedCalendar.getAccountPath().equals(c.getString(2));
                // account starts as null, so the first row always gets a header. Rows for accounts
                // A, A, B give: header A, row, row, header B, row. Each header uses the id of the
                // first calendar under it.
                if (!accountName.equals(account)) {
                    account = accountName;
                    items.add(new CalendarHeader(id, c.getString(3), accountName, personal, delegated));
                }
                // A device calendar is visible unless its id, as a string, is in the disabled set.
                // An app calendar uses the provider's VISIBLE column, where 1 means shown.
                boolean visible = personal
                        ? !mPreferences.getDisabledNativeCalendars().contains(String.valueOf(id))
                        : c.getInt(6) == 1;
                // A colour saved in the preferences, keyed by id and personal flag, overrides the
                // provider's colour.
                int color = mPreferences.hasCalendarColor(id, personal)
                        ? mPreferences.getCalendarColor(id, personal) : c.getInt(5);
                items.add(new CalendarRow(id, c.getString(3), c.getString(4), visible, color,
                        personal, delegated,
                        personal ? EffectiveRights.none() : EffectiveRights.fromIntEncoded(c.getInt(8)),
                        personal ? "personal" : String.valueOf(c.getString(7))));
            }
        }
    }

    public void onDestroy() {
        // Cancels pending loads and updates. Any later add to a disposed CompositeDisposable is
        // disposed at once, so the manager should not be used after this.
        mDisposables.dispose();
    }

    @Override
    public void onMenuItemSelected(int position, int menuItemId) {
        // The drawer closes on every click, even for ids that match no branch below.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        if (menuItemId == R.id.item_schedule) {
            // These numbers use the same 1 to 4 mapping as setCheckedViewType.
            mListener.onCalendarTypeSelected(1);
        } else if (menuItemId == R.id.item_day) {
            mListener.onCalendarTypeSelected(2);
        } else if (menuItemId == R.id.item_week) {
            mListener.onCalendarTypeSelected(3);
        } else if (menuItemId == R.id.item_month) {
            mListener.onCalendarTypeSelected(4);
        } else if (menuItemId == R.id.item_add_delegation) {
            mListener.onAddDelegationCalendarSelected();
        } else if (menuItemId == R.id.item_settings) {
            mListener.onSettingsSelected();
        }
    }

    /**
     * A device calendar is hidden through the preferences; one of the app's own is hidden in the
     * provider, which tells the views to reload.
     */
    @Override
    public void onCalendarVisibilityChanged(int position, long calendarId, boolean visible,
            boolean isNativeCalendar) {
        if (isNativeCalendar) {
            // A device calendar's visibility lives only in the preferences. The change notice on
            // the app's events URI makes its observers reload.
            mPreferences.setNativeCalendarEnabled(calendarId, visible);
            mActivity.getContentResolver().notifyChange(CalendarContract.Events.CONTENT_URI, null, false);
            return;
        }
        ContentValues values = new ContentValues();
        // For an app calendar, the provider's VISIBLE column is updated off the main thread. The
        // row count is ignored and errors are only logged.
        values.put(CalendarContract.Calendars.VISIBLE, visible ? 1 : 0);
        Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId);
        mDisposables.add(Single.fromCallable(() -> mActivity.getContentResolver().update(uri, values, null, null))
                .compose(RxUtils.ioToMainTransformerSingle())
                .subscribe(count -> { }, L::e));
    }

    @Override
    public void openPersonalEventsColorSettings(int position, String calendarAccountName,
            boolean isNativeCalendar) {
        // The native-calendar flag is passed on as managePersonalEvents.
        mListener.openPersonalEventsColorSettings(calendarAccountName, isNativeCalendar);
    }

    @Override
    public void openCalendarColorsSettings(String calendarAccountName) {
        mListener.openCalendarColorsSettings(calendarAccountName);
    }

    @Override
    public void openAddDelegationCalendar() {
        mListener.onAddDelegationCalendarSelected();
    }

    @Override
    public void openDelegatedCalendarSettings(long id) {
        mListener.openDelegatedCalendarSettings(id);
    }
}
