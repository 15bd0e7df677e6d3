/*
 * Silences the phone with the notification manager's total do-not-disturb filter while a timed
 * calendar event that the user organizes or has accepted is in progress, and lifts the filter
 * again afterwards. updateSilenceStatusIfNeeded arms a one-second alarm that broadcasts to
 * SilenceDeviceBroadcastReceiver. updateSilenceStatus checks policy access, works out which events
 * are in progress, switches the filter, posts or cancels a notification and arms the next exact
 * alarm. Ids of the events already silenced are stored in Preferences, so the device is silenced
 * once for each newly started event. userSwitchedOnDND follows changes made by the user, and
 * mIgnoreDndChanges hides this class's own filter changes from it.
 */
package com.elrero.androidcommon.common.silenceDevice;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;

import com.android.email.Preferences;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.androidcommon.utils.CalendarUtilities;
import com.elrero.androidcommon.utils.Clock;
import com.elrero.core.util.NotificationHelper;
import com.elrero.logger.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@LibraryScope
public class SilenceDevice {

  public static final Logger L;
  public static final String PREVIOUS_ID = "previousId";

  static {
    L = Logger.create(SilenceDevice.class);
  }

  // constants for the key in a db projection
  private static final int INDEX_BEGIN = 0;
  /**
   * Column positions in EVENT_PROJECTION ("begin" is 0), so these must stay in step with the
   * array's order.
   */
  private static final int INDEX_END = 1;
  private static final int INDEX_EVENT_ID = 2;

  /**
   * One fixed id, so that the cancel call removes exactly the notification that was posted.
   */
  private static final int NOTIFICATION_ID_SILENCE_DEVICE_IN_MEETING = 666;
  private Context mContext;
  private NotificationManager mNotificationManager;
  private NotificationHelper mNotificationHelper;
  private AudioManager mAudioManager;
  private AlarmManager mAlarmManager;
  private Preferences mPreference;

  private Clock mClock;
  private static final String[] EVENT_PROJECTION = new String[] {
      "begin", "end", "event_id"
  };

  /**
   * True while DND is taken to be set by the user; updateSilenceStatus then leaves the filter
   * alone and only clears the stored ids.
   */
  private boolean mUserSwitchedOnDND;
  /**
   * One-shot flag, set just before this class changes the filter, so the change broadcast that
   * follows is not taken as a user action.
   */
  private boolean mIgnoreDndChanges;
  private int oldRingerMode;

  /**
   * Length of the event query window, and also the fallback delay when no begin or end time lies
   * ahead.
   */
  private static final long MAX_ALARM_INTERVAL = AlarmManager.INTERVAL_DAY;

  @Inject
  public SilenceDevice(@Named("application") Context context, Preferences preference, NotificationHelper notificationHelper, Clock clock) {
    mContext = context;
    mNotificationHelper = notificationHelper;
    mPreference = preference;
    mNotificationManager =
        (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    mAudioManager =
        (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    // At construction, DND counts as the user's only when it is on and no event ids are stored
    // from an earlier silencing.
    mUserSwitchedOnDND = isDeviceInDndModeByUser();
    oldRingerMode = mAudioManager.getRingerMode();
    mClock = clock;
  }

  /*
   * 3 situation:
   *  situation one: the alarm just change the silence state
   *  situation two: the user switch on dnd mode to slilence the phone
   *  situation three: the user switch off dnd mode
   */

  public void updateSilenceStatusIfNeeded() {
    L.i("updateSilenceStatus()");
    if (!mPreference.isSilenceDeviceInMeetingTurnedOn()) {
      L.i("silence device in meeting is turned off");
      return;
    }
    Intent i = new Intent("com.elrero.androidcommon.common.silenceDevice.UPDATE_SILENCE_DEVICE_IN_MEETING");
    i.setClass(mContext, SilenceDeviceBroadcastReceiver.class);
    // The same action, class and request code 0 are used in updateSilenceStatus, so that method
    // can cancel the alarm armed here.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, i, PendingIntent.FLAG_IMMUTABLE);
    // Wall-clock RTC alarm one second from now, so the update runs off this call through the
    // receiver.
    long timeToStartAlarm = System.currentTimeMillis()+1000;
    if (mAlarmManager != null) {
      mAlarmManager.setExact(AlarmManager.RTC, timeToStartAlarm, pendingIntent);
    }
  }

  public void updateSilenceStatus() {
    L.i("updateSilenceStatus()");
    // When access is missing, this call also turns the feature off and removes the notification.
    if (!isDndPermissionOn()) {
      return;
    }
    // user switched on himself the dnd mode
    if (mUserSwitchedOnDND) {
      L.i("user switched ON DND mode by himself");
      mPreference.setEventsIdInDndMode(null);
      return;
    }

    // situation one. The alarm goes off and try to switch off the do not distrub mode
    Intent i = new Intent("com.elrero.androidcommon.common.silenceDevice.UPDATE_SILENCE_DEVICE_IN_MEETING");
    i.setClass(mContext, SilenceDeviceBroadcastReceiver.class);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, i, PendingIntent.FLAG_IMMUTABLE);
    // Runs a provider query on the calling thread, before the pending alarm is cancelled and
    // re-armed below.
    final long nextAlarmTime = getNextAlarmTime();
    if (mAlarmManager != null) {
      // Removes any pending run so that only the alarm armed below remains.
      mAlarmManager.cancel(pendingIntent);
    }
    //noinspection ResultOfMethodCallIgnored
    shouldBeSilent().observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(eventsIds -> {
          updateSilence(eventsIds);
        }, t -> L.e(t));
    // no more run in the future
    if (mAlarmManager != null && shouldCreateNewAlarm()) {
      // scheduled next run
      mAlarmManager.setExact(AlarmManager.RTC, nextAlarmTime, pendingIntent);
      L.d("Scheduled next update at after " + (nextAlarmTime - System.currentTimeMillis()) / 1000L + " seconds");
    }
  }

  /**
   * No ongoing ids unsilences the device. Otherwise it silences and stores the whole set only if
   * some id is not stored yet: with stored {4}, ongoing {4,7} silences and stores {4,7}, but a
   * later ongoing {4} changes nothing.
   */
  private void updateSilence(Set<Integer> eventsIds) {
    if (!eventsIds.isEmpty()) {
      //make sure it is executed once. First begin the event
      // todo consider to send only the new coming events ids
      final Set<Integer> oldNearbyEventsIds = mPreference.getEventsWithDndMode();
      for (Integer id : eventsIds) {
        if (!oldNearbyEventsIds.contains(id)) {
          silenceDevice();
          mPreference.setEventsIdInDndMode(eventsIds);
          return;
        }
      }
    } else {
      unsilenceDevice();
    }
  }

  private Single<Set<Integer>> shouldBeSilent() {
    return getOngoingEventIds().map(id -> id);
  }

  private boolean shouldCreateNewAlarm() {
    return mPreference.isSilenceDeviceInMeetingTurnedOn();
  }

  /**
   * Other actions return before the ignore flag is checked, so they never use up the one-shot
   * flag.
   */
  public void userSwitchedOnDND(String intentAction) {
    boolean dndMode;
    if (intentAction.equals(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED)) {
      // Any filter other than ALL counts as DND for this action, while for the ringer action only
      // SILENT counts.
      dndMode = mNotificationManager.getCurrentInterruptionFilter()
          != NotificationManager.INTERRUPTION_FILTER_ALL;
    } else if (intentAction.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
      dndMode = mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    } else {
      return;
    }

    // Swallows the first change after this class set the filter itself.
    if (mIgnoreDndChanges) {
      mIgnoreDndChanges = false;
      return;
    }
    L.i("user change DND mode by himself to " + dndMode);
    mUserSwitchedOnDND = dndMode;
    if (!mUserSwitchedOnDND) {
      cancelSilenceDeviceInMeetingNotification();
    }
  }

  private void silenceDevice() {
    L.i("silenceDevice");
    postSilenceDeviceInMeetingNotification();
    // Changes the filter and sets the flag only when the filter is not NONE already, so no flag is
    // left set without a change.
    if (mNotificationManager.getCurrentInterruptionFilter() !=
                                   NotificationManager.INTERRUPTION_FILTER_NONE) {
      mIgnoreDndChanges = true;
      mNotificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
    }
  }

  /**
   * Clears the feature preference, the stored ids and the notification; shouldCreateNewAlarm reads
   * the same preference.
   */
  public void setDndPermissionOff() {
    mPreference.setSilenceDeviceInMeeting(false);
    mPreference.setEventsIdInDndMode(null);
    cancelSilenceDeviceInMeetingNotification();
  }

  @SuppressLint("InlinedApi")
  public boolean isDndPermissionOn() {
    boolean isDndPermissionOn = true;
    // Notification policy access is needed before setInterruptionFilter may be called.
    if (mNotificationManager.isNotificationPolicyAccessGranted()) {
      isDndPermissionOn = true;
    } else {
      // we disable the option to keep other logic simple (checking if turn on or off)
      isDndPermissionOn = false;
      setDndPermissionOff();
    }
    return isDndPermissionOn;
  }

  private boolean isDeviceInDndModeByUser() {
    boolean DndModeByUser = mNotificationManager.getCurrentInterruptionFilter() !=
        NotificationManager.INTERRUPTION_FILTER_ALL;
    // Stored ids mean this class set DND, so only an empty store lets the current filter count as
    // the user's.
    return mPreference.getEventsWithDndMode().isEmpty() && DndModeByUser;
  }

  // finds out which non all-day events are in progress.
  // The way all-day events are stored, we need to manually check if this is an all day event
  private Single<Set<Integer>> getOngoingEventIds() {

    // Returned empty when the feature is off, and updateSilence treats an empty set as
    // "unsilence".
    final Set<Integer> ongoingEventIds = new HashSet<>();
    if (!mPreference.isSilenceDeviceInMeetingTurnedOn()) {
      return Single.just(ongoingEventIds);
    }

    // The in-progress check uses the injected Clock, while alarm times use
    // System.currentTimeMillis.
    long startTime = mClock.currentTimeMillis();
    Cursor nearbyEvents = getNearbyEvents(startTime);
    try {
      if (nearbyEvents != null) {
        nearbyEvents.moveToPosition(-1);
        for (; nearbyEvents.moveToNext();) {
          long beginTime = nearbyEvents.getLong(INDEX_BEGIN);
          long endTime = nearbyEvents.getLong(INDEX_END);

          // In progress means begin <= now < end: with 10:00–11:00, now 10:30 is included and now
          // 11:00 is not.
          if (beginTime <= startTime && endTime > startTime) {
            // Skips spans that CalendarUtilities reports as all-day or longer.
            if (!CalendarUtilities.isMoreThanAllDayOrAllDay(beginTime, endTime)) {
              L.i("hasOngoingEvent() event ongoing!!");
              ongoingEventIds.add(nearbyEvents.getInt(INDEX_EVENT_ID));
            }
          }
        }
      } else {
        L.i("content provider return null in hasOngoingEvent()");
      }

    } finally {
      if (nearbyEvents != null) {
        nearbyEvents.close();
      }
    }
    return Single.just(ongoingEventIds);
  }

  private void unsilenceDevice() {
    L.i("unsilence Device");
    cancelSilenceDeviceInMeetingNotification();
    if (mNotificationManager.getCurrentInterruptionFilter() !=
            NotificationManager.INTERRUPTION_FILTER_ALL) {
      mIgnoreDndChanges = true;
      mNotificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
    }
    final Set<Integer> emptySet = null;
    mPreference.setEventsIdInDndMode(emptySet);
  }


  private long getNextAlarmTime() {
    final long fromTime = System.currentTimeMillis();
    return getNextAlarmTime(fromTime);
  }

  // get the next time anywhere between now and MAX_ALARM_INTERVAL from now, to be used by
  // setExact(). Looking at all upcoming events, make sure not take into account the ones beyond
  // MAX_ALARM_INTERVAL
  private long getNextAlarmTime(long fromTime) {
    // -1 means no candidate has been found yet.
    long nextAlarmTime = -1;
    Cursor nearbyEvents = getNearbyEvents(fromTime);
    try {
      if (nearbyEvents != null) {
      nearbyEvents.moveToPosition(-1);
      for (; nearbyEvents.moveToNext();) {
        long beginTime = nearbyEvents.getLong(INDEX_BEGIN);
        long endTime = nearbyEvents.getLong(INDEX_END);

        // If this event started after now, but before the earliest event that is still silenced.
        if (beginTime > fromTime && (beginTime < nextAlarmTime || nextAlarmTime == -1)) {
          nextAlarmTime = beginTime;
        } else {
          // Maybe this is the end of something that is still ongoing
          if (endTime > fromTime && (endTime < nextAlarmTime || nextAlarmTime == -1)) {
            nextAlarmTime = endTime;
          }
        }
      }
      nearbyEvents.close();
    }
      else {
        L.i("content provider return null in getNextAlarmTime()");
      }
    }
    finally {
      if (nearbyEvents != null) {
        nearbyEvents.close();
      }
    }
    // With nothing ahead, the check repeats one day later.
    if (nextAlarmTime == -1 ) {
        nextAlarmTime = fromTime + MAX_ALARM_INTERVAL;
    }
    return nextAlarmTime;
  }

  /**
   * Instances of events in [fromTime, fromTime + one day], with begin and end added as path ids.
   * Only visible, non-all-day rows where the user is the organizer or has selfAttendeeStatus 1 are
   * kept, ordered by start day and then begin. The query may return null.
   */
  private Cursor getNearbyEvents(long fromTime) {
    Uri.Builder eventsBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
    ContentUris.appendId(eventsBuilder, fromTime);
    ContentUris.appendId(eventsBuilder, fromTime + MAX_ALARM_INTERVAL);
    Uri uri = eventsBuilder.build();
    String visibility = "visible=? AND "
        + "allDay=? AND "
        + "( isOrganizer =1 OR "
        + "selfAttendeeStatus =1)";
    String[] selectionArgs = {
        String.valueOf(1), "0"
    };

    return mContext.getContentResolver()
        .query(uri, EVENT_PROJECTION, visibility, selectionArgs, "startDay ASC, " +
            "begin ASC, " +
            "allDay DESC");

  }

  private void postSilenceDeviceInMeetingNotification() {
    L.i("post silence device in meeting notification");
    // Posted only if the helper builds a non-null notification.
    Notification notification = mNotificationHelper.createSilenceDeviceNotificationBuilder().build();
    if (notification != null) {
    mNotificationHelper.showNotification(NOTIFICATION_ID_SILENCE_DEVICE_IN_MEETING, notification);
  }
  }

  private void cancelSilenceDeviceInMeetingNotification() {
    L.i("cancel silence device in meeting notification");
    mNotificationManager.cancel(NOTIFICATION_ID_SILENCE_DEVICE_IN_MEETING);
  }

}
