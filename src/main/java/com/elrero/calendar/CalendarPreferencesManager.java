package com.elrero.calendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.android.emailcommon.widgets.TextDrawable;

import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The calendar's own settings ("com.android.calendar_preferences", shared with the calendar
 * settings screen) and the time helpers the calendar screens share.
 */
public final class CalendarPreferencesManager {
    public static final String SHARED_PREFS_NAME = "com.android.calendar_preferences";
    static final String KEY_HOME_TZ_ENABLED = "preferences_home_tz_enabled";
    static final String KEY_HOME_TZ = "preferences_home_tz";
    static final String KEY_DEFAULT_VIEW = "preferred_startView";
    private static final String KEY_SYNCED_ONCE = "preferences_synced_once";
    public static final String KEY_DEFAULT_REMINDER = "preferences_default_reminder";
    public static final int DEFAULT_VIEW = 1;

    /** The application context, kept by the first call that is given one. */
    private static Context sContext;

    private CalendarPreferencesManager() {}

    public static SharedPreferences getSharedPreferences(Context context) {
        sContext = context.getApplicationContext();
        return sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setDefaultValues(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        if (!prefs.contains(KEY_DEFAULT_VIEW)) {
            prefs.edit().putInt(KEY_DEFAULT_VIEW, DEFAULT_VIEW).apply();
        }
    }

    public static void setSharedPreference(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The calendar time zone: the home zone when the user chose one, else the device's. */
    public static String getTimeZone() {
        if (sContext != null) {
            SharedPreferences prefs = getSharedPreferences(sContext);
            String home = prefs.getString(KEY_HOME_TZ, null);
            if (prefs.getBoolean(KEY_HOME_TZ_ENABLED, false) && home != null) {
                return home;
            }
        }
        return TimeZone.getDefault().getID();
    }

    /** The time an intent asks for: a ".../time/<millis>" uri, a "beginTime" extra, or now. */
    public static long timeFromIntentInMillis(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data != null && data.isHierarchical() && data.getPathSegments().size() == 2
                && "time".equals(data.getPathSegments().get(0))) {
            try {
                return Long.parseLong(data.getLastPathSegment());
            } catch (NumberFormatException ignored) {
                // fall through to the extra
            }
        }
        long millis = intent == null ? -1 : intent.getLongExtra("beginTime", -1);
        return millis > 0 ? millis : System.currentTimeMillis();
    }

    /** The view an intent asks for ("viewType" extra, 1 to 4), else the one last shown. */
    public static int getViewTypeFromIntentAndSharedPref(Activity activity) {
        int viewType = activity.getIntent() == null ? -1 : activity.getIntent().getIntExtra("viewType", -1);
        if (viewType >= 1 && viewType <= 4) {
            return viewType;
        }
        return getSharedPreferences(activity).getInt(KEY_DEFAULT_VIEW, DEFAULT_VIEW);
    }

    public static void setDefaultView(Context context, int viewType) {
        getSharedPreferences(context).edit().putInt(KEY_DEFAULT_VIEW, viewType).apply();
    }

    /** On the calendar's first showing, asks for a sync of the calendars once. */
    public static void trySyncAndDisableUpgradeReceiver(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        if (!prefs.getBoolean(KEY_SYNCED_ONCE, false)) {
            prefs.edit().putBoolean(KEY_SYNCED_ONCE, true).apply();
            CalendarController.refreshCalendars(context, false);
        }
    }

    /** Runs the updater at the next midnight of the zone. */
    public static void setMidnightUpdater(Handler handler, Runnable updater, String timeZone) {
        resetMidnightUpdater(handler, updater);
        Time time = new Time(timeZone);
        time.setToNow();
        long now = time.toMillis(false);
        time.monthDay++;
        time.hour = 0;
        time.minute = 0;
        time.second = 0;
        handler.postDelayed(updater, time.normalize(true) - now);
    }

    public static void resetMidnightUpdater(Handler handler, Runnable updater) {
        if (handler != null) {
            handler.removeCallbacks(updater);
        }
    }

    /** Runs the updater when the date, time, zone or locale changes; returns the receiver. */
    public static BroadcastReceiver setTimeChangesReceiver(Context context, Runnable updater) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                updater.run();
            }
        };
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    public static void clearTimeChangesReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /** Writes today's day of the month into the today icon. */
    public static void setTodayIcon(LayerDrawable icon, Context context, String timeZone) {
        Time today = new Time(timeZone);
        today.setToNow();
        icon.mutate();
        icon.setDrawableByLayerId(R.id.today_icon_day,
                new TextDrawable(String.valueOf(today.monthDay), Color.TRANSPARENT));
    }

    public static String formatDateRange(Context context, long startMillis, long endMillis, int flags) {
        StringBuilder sb = new StringBuilder();
        return DateUtils.formatDateRange(context, new Formatter(sb, Locale.getDefault()),
                startMillis, endMillis, flags, getTimeZone()).toString();
    }

    /**
     * Moves an instant so that, read in the device zone, it shows the wall time it has in the
     * calendar zone.
     */
    public static long adoptMillisForTimezone(Context context, long millis) {
        TimeZone calendarZone = TimeZone.getTimeZone(getTimeZone());
        TimeZone deviceZone = TimeZone.getDefault();
        return millis + calendarZone.getOffset(millis) - deviceZone.getOffset(millis);
    }
}
