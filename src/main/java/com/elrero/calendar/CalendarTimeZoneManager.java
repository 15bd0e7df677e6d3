/*
 * Wraps the calendar's shared settings for the home time zone. It reads the zone in effect, stores
 * the chosen zone and the on/off switch, and turns later writes of either key into a stream of
 * zone ids. All values go through CalendarPreferencesManager, so both classes see the same
 * settings file.
 */
package com.elrero.calendar;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Named;

import io.reactivex.Observable;

/** Reads and changes the calendar time zone and tells the screens when it changes. */
public class CalendarTimeZoneManager {
    private final SharedPreferences mPreferences;

    @Inject
    public CalendarTimeZoneManager(@Named("application") Context context) {
        // Besides returning the settings, this call stores the application context in
        // CalendarPreferencesManager, and getTimeZone needs that context to read the home zone at
        // all.
        mPreferences = CalendarPreferencesManager.getSharedPreferences(context);
    }

    public String getTimeZoneId() {
        return CalendarPreferencesManager.getTimeZone();
    }

    public void useHomeTimeZone(boolean use) {
        mPreferences.edit().putBoolean(CalendarPreferencesManager.KEY_HOME_TZ_ENABLED, use).apply();
    }

    public void setTimeZone(TimeZone timeZone) {
        // Storing a zone does not switch it on; getTimeZoneId returns it only once
        // useHomeTimeZone(true) has also been written.
        mPreferences.edit().putString(CalendarPreferencesManager.KEY_HOME_TZ, timeZone.getID()).apply();
    }

    /** Emits the calendar zone id each time the home zone setting changes. */
    public Observable<String> observeTimeZone() {
        // Nothing is emitted on subscription, only after a change. A write of either key emits,
        // even when the zone in effect stays the same.
        return Observable.create(emitter -> {
            SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> {
                if (CalendarPreferencesManager.KEY_HOME_TZ.equals(key)
                        || CalendarPreferencesManager.KEY_HOME_TZ_ENABLED.equals(key)) {
                    emitter.onNext(getTimeZoneId());
                }
            };
            mPreferences.registerOnSharedPreferenceChangeListener(listener);
            // The cancellable holds the listener, keeping it referenced while subscribed, because
            // SharedPreferences keeps its listeners only weakly; disposing the stream unregisters
            // it.
            emitter.setCancellable(() -> mPreferences.unregisterOnSharedPreferenceChangeListener(listener));
        });
    }
}
