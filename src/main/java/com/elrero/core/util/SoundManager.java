/*
 * Lists the notification sounds a user can pick, turns stored choices into playable URIs, previews
 * them, and plays a sound with a toast after mail is sent. Bundled sounds come from two parallel
 * resource arrays, titles and raw file names, loaded in the constructor and addressed as
 * android.resource URIs; system sounds come from RingtoneManager. Stored choices live in
 * PersistentStorage under caller-given keys, with the bundled default as fallback. The preview
 * player fields are shared state, which stopPlaying clears before each new preview.
 */
package com.elrero.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.email.Preferences;
import com.android.emailcommon.Toaster;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.androidcommon.utils.FileUtils;
import com.elrero.core.R;
import com.elrero.logger.Logger;

import io.reactivex.Single;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class SoundManager {

    private static final Logger L = Logger.create(SoundManager.class);
    private static final String RAW_FORMAT = "android.resource://%s/raw/%s";
    private static final String DEFAULT_SOUND_TITLE = "alert_1";

    private final Context mContext;
    private final Resources mResources;
    private final String mPackageName;
    private final PersistentStorage mPersistentStorage;
    private final Preferences mPreferences;

    /**
     * Parallel arrays: title i names the raw file at value i, and loops bounded by the titles'
     * length index both arrays.
     */
    private String[] mEmailSoundEntries;
    private String[] mEmailSoundEntryValues;
    private Ringtone mRingtone;
    private MediaPlayer mMediaPlayer;
    private String mDefaultRingtoneUri;
    /**
     * Title-to-URI map from the last build with a cursor, kept in insertion order.
     */
    private Map<String, String> mAllSounds;

    @Inject
    public SoundManager(@Named("application") Context context, PersistentStorage persistentStorage, Preferences preferences) {
        mContext = context;
        mResources = context.getResources();
        mPackageName = context.getPackageName();
        mPersistentStorage = persistentStorage;
        mPreferences = preferences;
        mDefaultRingtoneUri = getDefaultUri(mContext).toString();

        // Must run before getSoundsMap, which iterates the arrays it fills.
        loadCustomSounds();
    }

    public Single<Map<String, String>> loadSounds(int ringtoneType) {
        // Single.just takes a ready value, so the map is built on the calling thread when this is
        // called, not on subscription or on a scheduler.
        return Single.just(getSoundsMap(ringtoneType));
    }

    /**
     * Builds the map in order: a silent entry with an empty URI, then bundled sounds, then system
     * sounds of the given type. A title that appears twice keeps its first position but takes the
     * later URI. System values are the cursor's URI column plus '/' plus the row id, e.g. a base
     * URI and id 12 give base + "/12".
     */
    private Map<String, String> getSoundsMap(int ringtoneType) {
        RingtoneManager ringtoneMgr = new RingtoneManager(mContext);
        ringtoneMgr.setType(ringtoneType);

        Cursor alarmsCursor = ringtoneMgr.getCursor();
        if (alarmsCursor == null) {
            // With no cursor, the last built map is returned, or an empty map if none has been
            // built yet.
            return mAllSounds != null ? mAllSounds : new LinkedHashMap<>();
        }

        // Replaced rather than cleared, so a map returned earlier is not changed by this rebuild.
        mAllSounds = new LinkedHashMap<>();
        mAllSounds.put(mContext.getString(R.string.ringtone_title_silent), "");


        for (int i = 0; i < mEmailSoundEntries.length; i++) {
            mAllSounds.put(mEmailSoundEntries[i], String.format(RAW_FORMAT, mPackageName, mEmailSoundEntryValues[i]));
        }
        // On IllegalStateException the entries read so far are kept, and the cursor is closed on
        // every path.
        try {
            while (alarmsCursor.moveToNext()) {
                mAllSounds.put(alarmsCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                        alarmsCursor.getString(RingtoneManager.URI_COLUMN_INDEX) + '/' +
                        alarmsCursor.getString(RingtoneManager.ID_COLUMN_INDEX));
            }
        } catch (IllegalStateException e) {
            L.e("Cannot retrieve all sounds", e);
        } finally {
            alarmsCursor.close();
        }
        return mAllSounds;
    }

    public static Uri getDefaultUri(Context context) {
        return Uri.parse(String.format(RAW_FORMAT, context.getPackageName(), DEFAULT_SOUND_TITLE));
    }

    /**
     * Returns the stored string as is, which may be empty for the silent choice.
     */
    public String getRingtone(String key) {
        return mPersistentStorage.getString(key, mDefaultRingtoneUri);
    }

    /**
     * Resolves a stored choice: empty means silent and gives null. Otherwise the URI is kept if it
     * points to an existing media file or if its last path segment names an existing raw file,
     * e.g. ".../raw/alert_3" is checked as "alert_3". Anything else falls back to the bundled
     * default.
     */
    public Uri getRingtoneUri(String key) {
        String ringtoneUri = mPersistentStorage.getString(key, mDefaultRingtoneUri);

        if (TextUtils.isEmpty(ringtoneUri)) {
            return null;
        }

        Uri uri = Uri.parse(ringtoneUri);
        String filename = ringtoneUri.substring(ringtoneUri.lastIndexOf("/") + 1);
        if (FileUtils.mediaFileUnderUriExists(mContext, uri) || FileUtils.rawFileExists(mContext, filename)) {
            return uri;
        } else {
            return SoundManager.getDefaultUri(mContext);
        }
    }

    private void loadCustomSounds() {
        mEmailSoundEntries = mResources.getStringArray(R.array.ringtone_titles);
        mEmailSoundEntryValues = mResources.getStringArray(R.array.ringtone_filenames);
    }

    public void playRingtone(String mUri, int index) {
        // Stops and releases any running preview first, so only one plays at a time.
        stopPlaying();
        Uri uri = Uri.parse(mUri);
        L.d("Selected uri: " + uri);
        mRingtone = RingtoneManager.getRingtone(mContext, uri);
        // getRingtone may return null for a URI it cannot open; then nothing plays.
        if (mRingtone != null) {
            mRingtone.play();
        }
    }

    private void playRawRingtone(int index) {
        int rawId = getAssetsRingtoneId(index - 1);
        if (rawId > 0) {
            mMediaPlayer = MediaPlayer.create(mContext, rawId);
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        }
    }

    /**
     * Fields are nulled after stopping, so a second call does nothing; the MediaPlayer is released
     * even if it already finished.
     */
    public void stopPlaying() {
        if (mRingtone != null) {
            if (mRingtone.isPlaying()) {
                mRingtone.stop();
            }
            mRingtone = null;
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Returns -1 for an index outside the arrays; getIdentifier yields 0 when no raw resource has
     * that name.
     */
    private int getAssetsRingtoneId(int assetsIndex) {
        if (assetsIndex >= 0 && assetsIndex < mEmailSoundEntries.length) {
            return mResources.getIdentifier(mEmailSoundEntryValues[assetsIndex],
                    "raw", mContext.getApplicationContext().getPackageName());
        }
        return -1;
    }


    public void saveRingtone(String key, String value) {
        mPersistentStorage.save(key, value);
    }

    public void playSendNotificationSoundAndShowToast(String subject, boolean isFailed) {
        // A null or empty subject is replaced by the empty-title string before being formatted
        // into the sent-message text.
        playNotificationSoundAndShowToast(mResources.getString(R.string.mail_message_sent, TextUtils.isEmpty(subject) ? mResources.getString(R.string.email_empty_title) : subject), isFailed);
    }

    public void playNotificationSoundAndShowToast(String text, boolean isFailed) {
        // The sent-sound preference gates the toast as well as the sound.
        if (!isMailSentSoundNotificationEnabled()) {
            return;
        }
        // Posted to the main looper, so this method may be called from a background thread.
        new Handler(Looper.getMainLooper()).post(() -> Toaster.showToast(mContext, text, Toast.LENGTH_LONG));

        // A failed send shows the toast but plays no sound.
        if (!isFailed) {
            MediaPlayer mp = MediaPlayer.create(mContext, R.raw.alert_mail_sent);
            if (mp != null) {
                mp.start();
                // Each player releases itself when playback ends, since no field keeps a reference
                // to it.
                mp.setOnCompletionListener(mediaPlayer -> {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                });
            }
        }
    }

    public boolean isMailSentSoundNotificationEnabled() {
        return mPreferences.shouldPlaySoundOnSent();
    }
}
