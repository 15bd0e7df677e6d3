/*
 * Builds the general notification settings screen from an XML resource and binds each entry to the
 * injected Preferences store. onCreate injects dependencies, loads the hierarchy, and then wires
 * the frequency, detailed-notification, sent-sound and app-notification entries; each change
 * listener writes the new value back to the store. Sound entries open a
 * SoundListPreferenceDialogFragment under a fixed tag. The index the user clicked in that dialog
 * is carried across recreation: onSaveInstanceState writes it and onCreate puts it back.
 */
package com.android.app.settings.fragment;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.android.email.Preferences;
import com.elrero.android.emailplus.R;
import com.elrero.commoncore.settings.DetailedNotificationPreference;
import com.elrero.commoncore.settings.SoundListPreferenceDialogFragment;
import com.elrero.commoncore.settings.SoundPreference;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

/**
 * Fragment for General Notification Preferences.
 * It includes settings changes for general notification properties like
 * sound, detailed notifications and notification frequency.
 */
public class NotificationGeneralPreferenceFragment extends PreferenceFragmentCompat
        implements PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {
    private static final String PREF_SHOW_DETAILED_NOTIFICATIONS = "pref_allow_detailed_notification";
    private static final String PREF_MAIL_SENT = "pref_email_sent_notification";
    private static final String PREF_NOTIFICATION_FREQUENCY = "pref_notification_frequency";
    private static final String PREF_SILENCE_DEVICE_CATEGORY = "category_calendar";
    private static final String PREF_SILENCE_DEVICE_IN_MEETING = "pref_silence_device_in_meeting";
    private static final String PREF_APP_NOTIFICATIONS = "app_notifications";
    private static final String KEY_SELECTED_RINGTONE = "key_selected_ringtone";
    private static final int DO_NOT_DISTURB_CALLBACK_CODE = 13;

    /**
     * Set during AndroidSupportInjection.inject in onCreate; every setup method reads or writes
     * through it, so it must be set before any of them runs.
     */
    @Inject
    Preferences mPreferences;
    private PreferenceScreen mScreen;
    /**
     * The same tag is used to show the sound dialog and to look it up, so an existing dialog is
     * found again after recreation and is not duplicated.
     */
    private static final String DIALOG_FRAGMENT_TAG =
            "SoundPreferenceFragment.DIALOG";

    private static final String TAG = "NotificationGeneralPreferenceFragment";

    private NotificationManager mNotificationManager;

    public NotificationGeneralPreferenceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection comes before the setup calls because each setup method uses mPreferences,
        // which is null until this runs.
        AndroidSupportInjection.inject(this);
        // Load the Preferences from the XML file
        addPreferencesFromResource(R.xml.notifications_general_settings);

        mScreen = getPreferenceScreen();

        // Each lookup is cast to the type the XML declares for that key; a different declared type
        // throws ClassCastException here.
        setupNotificationsFrequency((ListPreference) mScreen.findPreference(PREF_NOTIFICATION_FREQUENCY));
        setupNotificationsDetails((DetailedNotificationPreference) mScreen.findPreference(PREF_SHOW_DETAILED_NOTIFICATIONS));
        setupPlaySoundOnSent((SwitchPreference) mScreen.findPreference(PREF_MAIL_SENT));

        // The calendar silence category is always removed from this screen, so none of its child
        // entries ever show.
        PreferenceCategory deviceSilenceCategory = (PreferenceCategory) mScreen.findPreference(PREF_SILENCE_DEVICE_CATEGORY);
        mScreen.removePreference(deviceSilenceCategory);
        setupAppNotifications();

        // After recreation the FragmentManager restores the sound dialog itself; only its clicked
        // index has to be reapplied, from the value onSaveInstanceState stored.
        if (savedInstanceState != null) {
            SoundListPreferenceDialogFragment fragment =
                    (SoundListPreferenceDialogFragment) getFragmentManager()
                            .findFragmentByTag(DIALOG_FRAGMENT_TAG);
            if (fragment != null) {
                fragment.setClickedDialogEntryIndex(
                        savedInstanceState.getInt(KEY_SELECTED_RINGTONE));
            }
        }

        Context context = getContext();
        if (context != null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

    }

    /**
     * App notification - app level notifications option
     */
    private void setupAppNotifications() {
        Preference appNotificationScreen = mScreen.findPreference(PREF_APP_NOTIFICATIONS);

        // Opens the system per-app notification settings for this package; returning true marks
        // the click as handled whether or not the activity started.
        appNotificationScreen.setOnPreferenceClickListener(preference -> {
            try {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Preferences.L.e("Settings App Notifications is not found ");
                Toast.makeText(getActivity(), R.string.app_notifications_error, Toast.LENGTH_SHORT).show();
            }
            return true;
        });
    }

    /**
     * setup preference for playing a sound when mail is sent.
     */
    private void setupPlaySoundOnSent(SwitchPreference preference) {
        // A null preference means the key is missing from the XML, so nothing is bound.
        if (preference == null) {
            return;
        }

        preference.setChecked(mPreferences.shouldPlaySoundOnSent());
        // Returning true lets the switch keep its new state as well; the store is updated
        // alongside it.
        preference.setOnPreferenceChangeListener((pref, newValue) -> {
            final boolean isChecked = (boolean) newValue;
            preference.setChecked(isChecked);

            mPreferences.setPlaySoundOnSent(isChecked);
            return true;
        });
    }

    /**
     * setup preference for show details in notification.
     */
    private void setupNotificationsDetails(DetailedNotificationPreference preference) {
        // If detailed notifications are not allowed, the entry is taken off the screen and no
        // listener is attached.
        if (!mPreferences.isDetailedNotificationsAllowed()) {
            mScreen.removePreference(preference);
            return;
        }

        preference.setChecked(mPreferences.shouldShowDetailedNotifications());
        preference.setOnPreferenceChangeListener((pref, newValue) -> {
            final boolean isChecked = (boolean) newValue;
            preference.setChecked(isChecked);

            mPreferences.setShowDetailedNotifications(isChecked);
            return true;
        });
    }

    private void setupNotificationsFrequency(ListPreference preference) {
        // The stored value selects the entry, and that entry's label becomes the summary; for
        // example, a stored value equal to the second entry value shows the second label.
        preference.setValue(mPreferences.getNotificationFrequency());
        preference.setSummary(preference.getEntry());

        preference.setOnPreferenceChangeListener((pref, newValue) -> {
            final String value = String.valueOf(newValue);

            preference.setValue(value);
            preference.setSummary(preference.getEntry());
            mPreferences.setNotificationsFrequency(value);
            // Returning false stops the ListPreference from saving the value itself; the value and
            // summary were already set by hand, and the store keeps the saved copy.
            return false;
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records the clicked index of an open sound dialog so that onCreate can reapply it; if no
        // dialog is open, nothing is written.
        SoundListPreferenceDialogFragment fragment =
                (SoundListPreferenceDialogFragment) getFragmentManager()
                        .findFragmentByTag(DIALOG_FRAGMENT_TAG);
        if (fragment != null) {
            outState.putInt(KEY_SELECTED_RINGTONE, fragment.getClickedDialogEntryIndex());
        }
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public boolean onPreferenceDisplayDialog(PreferenceFragmentCompat caller, Preference
            preference) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Looks for a sound dialog that is already showing or that was restored after
            // recreation.
            Fragment f = fragmentManager.findFragmentByTag(
                    DIALOG_FRAGMENT_TAG);
            if (f != null) {
                // Just return true to avoid recreating a new fragment
                return true;
            }
        }

        // Only a SoundPreference gets the custom list dialog; targeting this fragment lets the
        // dialog reach its caller. Returning false leaves any other preference to the default
        // dialog handling.
        if (preference instanceof SoundPreference) {
            final DialogFragment soundListDialogFragment = SoundListPreferenceDialogFragment
                    .newInstance(preference.getKey());
            soundListDialogFragment.setTargetFragment(this, 0);
            soundListDialogFragment.show(getFragmentManager(),
                    DIALOG_FRAGMENT_TAG);
            return true;
        }
        return false;
    }

    /**
     * Returning this makes PreferenceFragmentCompat send display-dialog requests to
     * onPreferenceDisplayDialog, because this fragment implements that callback.
     */
    @Override
    public Fragment getCallbackFragment() {
        return this;
    }
}
