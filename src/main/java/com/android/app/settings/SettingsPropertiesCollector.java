/*
 * Gathers the user's current settings into a map of named properties for analytics. It covers
 * mail, calendar, contacts and notification settings. The account-level values are read for the
 * selected account, excluding collaborative accounts, while the other values are read from
 * app-wide, calendar and contacts preference stores. If there is no such account, getProperties
 * returns an empty map and reads nothing else. The notification entries are added by a private
 * helper that takes the same account id and map.
 */
package com.android.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.elrero.analytic.PropertiesCollector;
import com.elrero.calendar.CalendarPreferencesManager;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.contacts.preference.ContactsPreferences;
import com.elrero.core.account.AccountManager;
import com.elrero.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The KEY_ constants are the property names that appear as keys in the map returned by
 * getProperties.
 */
public class SettingsPropertiesCollector implements PropertiesCollector {
  private static final Logger L = Logger.create(SettingsPropertiesCollector.class);

  // email
  private static final String KEY_CHECK_FREQUENCY = "emailCheckFrequency";
  private static final String KEY_SYNC_FILTER = "mailSyncFilter";
  private static final String KEY_SIGN = "signMailsByDefault";
  private static final String KEY_ENCRYPT = "encryptMailsByDefault";
  private static final String KEY_TEXT_SIZE = "emailTextSize";

  // calendar
  private static final String KEY_WEEK_START_DATE = "weekStartDay";
  private static final String KEY_HOME_TIME_ZONE = "homeTimezoneEnabled";
  private static final String KEY_DEFAULT_REMINDER = "defaultReminder";

  // contacts
  private static final String KEY_SORT_ORDER = "contactSortOrder";
  private static final String KEY_DISPLAY_ORDER = "contactDisplayOrder";

  // notifications
  private static final String KEY_NOTIFICATIONS_DETAILED = "notificationsDetailed";
  private static final String KEY_NOTIFICATIONS_TYPE_EMAIL = "notificationsEmailType";
  private static final String KEY_NOTIFICATIONS_TYPE_CALENDAR = "notificationsEventType";
  private static final String KEY_NOTIFICATIONS_TYPE_TASKS = "notificationsTasksType";
  private static final String KEY_NOTIFICATIONS_VIBRATE_EMAIL = "notificationsVibrateEmail";
  private static final String KEY_NOTIFICATIONS_VIBRATE_CALENDAR = "notificationsVibrateCalendar";
  private static final String KEY_NOTIFICATIONS_STYLE_CALENDAR = "notificationsStyleCalendar";

  private final AccountPreferences mAccountPreferences;
  private final Preferences mPreferences;
  private final SharedPreferences mCalendarPreferences;
  private final ContactsPreferences mContactsPreferences;
  private final AccountManager mAccountManager;
  private final Context mContext;

  @Inject
  public SettingsPropertiesCollector(@Named("application") Context context, AccountPreferences accountPreferences, Preferences preferences, AccountManager accountManager) {
    mContext = context;
    mAccountPreferences = accountPreferences;
    mPreferences = preferences;
    // The calendar store is looked up once here from the injected application context, and the
    // contacts preferences object is created here, so both live as long as this collector.
    mCalendarPreferences = CalendarPreferencesManager.getSharedPreferences(context);
    mAccountManager = accountManager;
    mContactsPreferences = new ContactsPreferences(context);
  }

  @Override
  public Map<String, Object> getProperties() {
    Map<String, Object> map = new HashMap<>();

    // Every account-scoped value below is read for this one account.
    Account defaultAccount = mAccountManager.getSelectedAccountExcludingCollaborative();

    // The early return also skips the calendar and contacts values, even though they do not depend
    // on the account, so callers see either a full map or an empty one.
    if (defaultAccount == null) {
      L.e("Default account is missing!");
      return map;
    }

    // Preferences
    map.put(KEY_CHECK_FREQUENCY, defaultAccount.mSyncInterval);
    map.put(KEY_SYNC_FILTER, defaultAccount.getSyncLookback());
    map.put(KEY_ENCRYPT, mAccountPreferences.getEncryptAll(defaultAccount.mId));
    map.put(KEY_SIGN, mAccountPreferences.getSignAll(defaultAccount.mId));
    map.put(KEY_TEXT_SIZE, mPreferences.getTextZoom());
    // The week start day is stored as a string; "-1" is reported when the setting has never been
    // written.
    map.put(KEY_WEEK_START_DATE, mCalendarPreferences.getString("preferences_week_start_day", "-1"));
    map.put(KEY_HOME_TIME_ZONE, mCalendarPreferences.getBoolean("preferences_home_tz_enabled", false));
    // The reminder is stored as a string and converted to an Integer, with "10" as the default. A
    // stored value that is not a decimal number makes Integer.valueOf throw NumberFormatException
    // out of getProperties.
    map.put(KEY_DEFAULT_REMINDER, Integer.valueOf(mCalendarPreferences.getString("preferences_default_reminder", String.valueOf(10))));
    map.put(KEY_SORT_ORDER, mContactsPreferences.getSortOrder());
    map.put(KEY_DISPLAY_ORDER, mContactsPreferences.getDisplayOrder());

    // Passes the account id so that the per-account notification modes match the account used
    // above.
    addNotificationProperties(defaultAccount.mId, map);

    return map;
  }

  /**
   * Only the detailed-notifications flag is app-wide; the mail, calendar and tasks modes and the
   * calendar style are read per account.
   */
  private void addNotificationProperties(long accountId, Map<String, Object> map) {
    map.put(KEY_NOTIFICATIONS_DETAILED, mPreferences.shouldShowDetailedNotifications());
    map.put(KEY_NOTIFICATIONS_TYPE_EMAIL, mAccountPreferences.getNotificationsMode(accountId, ApplicationType.MAIL));
    map.put(KEY_NOTIFICATIONS_TYPE_CALENDAR, mAccountPreferences.getNotificationsMode(accountId, ApplicationType.CALENDAR));
    map.put(KEY_NOTIFICATIONS_TYPE_TASKS, mAccountPreferences.getNotificationsMode(accountId, ApplicationType.TASKS));
    // Reported as 1 when the calendar popup is turned off and as 0 when it is shown. For example,
    // an account that shows popups gets notificationsStyleCalendar = 0.
    map.put(KEY_NOTIFICATIONS_STYLE_CALENDAR, !mAccountPreferences.shouldShowCalendarNotificationPopup(accountId) ? 1 : 0);
  }
}
