/*
 * Calendar preference screen stored in the shared-preferences file
 * "com.android.calendar_preferences". onCreate injects dependencies, inflates the XML, caches each
 * preference and fills in summaries and the home time zone list. onStart and onStop attach and
 * detach the change listener on four of the preferences, and onResume refreshes the week-number
 * checkbox. onPreferenceChange routes each edit to the time zone manager or to the injected
 * Preferences, and the personal-events overlay goes through a READ_CALENDAR permission request
 * before it is stored.
 */
package com.android.app.settings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.android.email.Preferences;
import com.elrero.android.emailplus.R;
import com.elrero.androidcommon.architecture.BasePreferenceFragment;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.calendar.CalendarPreferencesManager;
import com.elrero.calendar.CalendarTimeZoneManager;
import com.elrero.calendar.settings.timezones.TimezoneAdapter;
import com.elrero.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

import java.util.TimeZone;

import javax.inject.Inject;

public class CalendarSettingsFragment extends BasePreferenceFragment
    implements Preference.OnPreferenceChangeListener {

  private static final Logger L = Logger.create(CalendarSettingsFragment.class);

  private static final String KEY_HOME_TZ_ENABLED = "preferences_home_tz_enabled";
  private static final String KEY_WEEK_START_DAY = "preferences_week_start_day";
  private static final String KEY_HOME_TZ = "preferences_home_tz";
  private static final String KEY_OVERLAY_PERSONAL_EVENTS = "preference_overlay_personal_events";
  private static final String KEY_PREFERENCES_SHOW_WEEK_NUM = "preferences_show_week_num";

  @Inject
  Preferences mPreferences;

  @Inject
  CalendarTimeZoneManager mCalendarTimeZoneManager;

  private CheckBoxPreference mUseHomeTZ;
  private ListPreference mWeekStart;
  private ListPreference mDefaultReminder;
  private ListPreference mHomeTZ;
  private CheckBoxPreference mPreferencesShowWeekNum;
  private CheckBoxPreference mOverlayPersonalEvents;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Injection runs first because mPreferences and mCalendarTimeZoneManager are used further down
    // in this method.
    AndroidSupportInjection.inject(this);
    super.onCreate(savedInstanceState);
    // This must come before inflation so the inflated preferences read and write that file rather
    // than the default one.
    getPreferenceManager().setSharedPreferencesName("com.android.calendar_preferences");
    addPreferencesFromResource(R.xml.calendar_settings);

    PreferenceScreen preferenceScreen = getPreferenceScreen();
    // Each key must exist in calendar_settings; otherwise findPreference returns null and the
    // calls below throw.
    mUseHomeTZ = (CheckBoxPreference) preferenceScreen.findPreference(KEY_HOME_TZ_ENABLED);
    mWeekStart = (ListPreference) preferenceScreen.findPreference(KEY_WEEK_START_DAY);
    mDefaultReminder =
        (ListPreference) preferenceScreen.findPreference("preferences_default_reminder");
    mHomeTZ = (ListPreference) preferenceScreen.findPreference(KEY_HOME_TZ);
    mPreferencesShowWeekNum = (CheckBoxPreference) preferenceScreen.findPreference(KEY_PREFERENCES_SHOW_WEEK_NUM);
    mPreferencesShowWeekNum.setOnPreferenceChangeListener(this);
    mOverlayPersonalEvents = (CheckBoxPreference) preferenceScreen.findPreference(KEY_OVERLAY_PERSONAL_EVENTS);
    // When the overlay is disabled, the checkbox is hidden and gets no listener. Otherwise it
    // shows as checked only if the stored flag is on and the READ_CALENDAR check passes.
    if (mPreferences.isOverlayPersonalEventsDisabled()) {
      mOverlayPersonalEvents.setVisible(false);
    } else {
      mOverlayPersonalEvents
          .setChecked(mPreferences.isOverlayPersonalEvents() && hasPermissions("android.permission.READ_CALENDAR"));
      mOverlayPersonalEvents.setOnPreferenceChangeListener(this);
    }
    // Set the summary text of the ListPreferences
    mWeekStart.setSummary(mWeekStart.getEntry());
    mDefaultReminder.setSummary(mDefaultReminder.getEntry());

    String savedTZ = mHomeTZ.getValue();
    // With no stored home zone, the manager's current zone ID becomes the value and is persisted.
    if (TextUtils.isEmpty(savedTZ)) {
      savedTZ = mCalendarTimeZoneManager.getTimeZoneId();
      mHomeTZ.setValue(savedTZ);
    }

    TimezoneAdapter timezoneAdapter = new TimezoneAdapter(getActivity(), savedTZ);
    CharSequence[][] timezones = timezoneAdapter.getAllTimezones();

    // getAllTimezones returns IDs in row 0 and display names in row 1. The entries must be in
    // place before getEntry can map the stored ID to a name; if no name matches, the summary falls
    // back to the preferences manager's time zone.
    mHomeTZ.setEntryValues(timezones[0]);
    mHomeTZ.setEntries(timezones[1]);
    CharSequence timezoneName = mHomeTZ.getEntry();
    L.e("txName " + timezoneName + " | " + CalendarPreferencesManager.getTimeZone());

    if (!TextUtils.isEmpty(timezoneName)) {
      mHomeTZ.setSummary(timezoneName);
    } else {
      mHomeTZ.setSummary(CalendarPreferencesManager.getTimeZone());
    }
    mHomeTZ.setOnPreferenceChangeListener(this);
  }

  @Override
  public void onCreatePreferences(
      final Bundle savedInstanceState, final String rootKey
  ) {

  }

  @Override
  public void onStart() {
    super.onStart();

    // Set up listeners
    setPreferenceListeners(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    loadSettings();
  }

  private void setPreferenceListeners(Preference.OnPreferenceChangeListener listener) {
    mUseHomeTZ.setOnPreferenceChangeListener(listener);
    mHomeTZ.setOnPreferenceChangeListener(listener);
    mWeekStart.setOnPreferenceChangeListener(listener);
    mDefaultReminder.setOnPreferenceChangeListener(listener);
  }

  @Override
  public void onStop() {
    // This clears the four listeners set in onStart. The week-number and overlay listeners set in
    // onCreate stay attached.
    setPreferenceListeners(null);
    super.onStop();
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // Returning true lets the preference store newValue itself. The overlay branch returns false,
    // so that checkbox changes only through setOverlayPersonalEvents.
    if (preference == mUseHomeTZ) {
      mCalendarTimeZoneManager.useHomeTimeZone((boolean) newValue);
    } else if (preference == mHomeTZ) {
      String timeZone = (String) newValue;
      mHomeTZ.setValue(timeZone);
      // setValue comes first so that getEntry returns the new zone's name. An ID that TimeZone
      // does not recognise yields GMT, which then goes to the manager.
      mHomeTZ.setSummary(mHomeTZ.getEntry());
      L.d("Save HomeTZ " + timeZone + " " + mHomeTZ.getEntry());
      mCalendarTimeZoneManager.setTimeZone(TimeZone.getTimeZone(timeZone));
    } else if (preference == mWeekStart) {
      String value = (String) newValue;
      mWeekStart.setValue(value);
      mWeekStart.setSummary(mWeekStart.getEntry());
    } else if (preference == mDefaultReminder) {
      String value = (String) newValue;
      mDefaultReminder.setValue(value);
      mDefaultReminder.setSummary(mDefaultReminder.getEntry());
    } else if (preference == mOverlayPersonalEvents) {
      // Ticking starts a permission request whose result decides the stored value; unticking
      // stores false at once.
      if ((Boolean) newValue) {
        checkCalendarPermission();
      } else {
        setOverlayPersonalEvents(false);
      }
      return false;
    } else if (preference == mPreferencesShowWeekNum) {
      final boolean newValueBoolean = (boolean) newValue;
      mPreferences.setShowWeekNum(newValueBoolean);
    }

    return true;
  }

  private void loadSettings() {
    mPreferencesShowWeekNum.setChecked(mPreferences.isShowWeekNum());
  }

  private void checkCalendarPermission() {
    // Request code 51 tags this request. The callback stores true only if READ_CALENDAR was
    // granted, so a denial leaves the overlay off and unchecked.
    checkPermission(
        51,
        new String[]{"android.permission.READ_CALENDAR"},
        permissionResult -> setOverlayPersonalEvents(
            permissionResult.hasPermissions("android.permission.READ_CALENDAR")));
  }

  private void setOverlayPersonalEvents(boolean value) {
    mPreferences.setOverlayPersonalEvents(value);
    mOverlayPersonalEvents.setChecked(value);
    // After the flag is stored, observers of the events URI and local receivers of
    // ACTION_CALENDARS_UPDATED are notified so they can reload.
    getContext().getContentResolver().notifyChange(CalendarContract.Events.CONTENT_URI, null);
    LocalBroadcastManager.getInstance(getContext())
        .sendBroadcast(new Intent("ACTION_CALENDARS_UPDATED"));
  }
}
