/*
 * Builds a single-choice list of notification sounds for a SoundPreference, whose sound map is
 * loaded once and kept on the preference. Titles and uris are taken from the same map, so the row
 * at position which plays the uri at mUris index which. The chosen index lives in this fragment
 * from building the dialog until it closes.
 */
package com.elrero.commoncore.settings;

import android.content.Context;
import android.media.RingtoneManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.elrero.core.util.SoundManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

/**
 * Lists the notification sounds for a {@link SoundPreference}; a tap plays the sound, OK hands
 * its uri to the preference's change listener.
 */
public class SoundListPreferenceDialogFragment extends PreferenceDialogFragmentCompat {

    @Inject
    SoundManager mSoundManager;

    /**
     * Minus one means nothing is chosen yet; the first build then selects the preference's current
     * ringtone.
     */
    private int mClickedDialogEntryIndex = -1;
    private final List<String> mUris = new ArrayList<>();

    public static SoundListPreferenceDialogFragment newInstance(String key) {
        SoundListPreferenceDialogFragment fragment = new SoundListPreferenceDialogFragment();
        Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    public int getClickedDialogEntryIndex() {
        return mClickedDialogEntryIndex;
    }

    public void setClickedDialogEntryIndex(int index) {
        mClickedDialogEntryIndex = index;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        SoundPreference preference = (SoundPreference) getPreference();
        if (preference.getSounds() == null) {
            // blockingGet waits on the calling thread until the sounds are loaded.
            preference.initSounds(new LinkedHashMap<>(
                    mSoundManager.loadSounds(RingtoneManager.TYPE_NOTIFICATION).blockingGet()));
        }
        mUris.clear();
        mUris.addAll(preference.getSounds().values());
        if (mClickedDialogEntryIndex < 0) {
            // If the saved ringtone is not among the uris, indexOf gives -1 and no row is checked.
            mClickedDialogEntryIndex = mUris.indexOf(mSoundManager.getRingtone(preference.getKey()));
        }
        String[] titles = preference.getSounds().keySet().toArray(new String[0]);
        builder.setSingleChoiceItems(titles, mClickedDialogEntryIndex, (dialog, which) -> {
            mClickedDialogEntryIndex = which;
            mSoundManager.playRingtone(mUris.get(which), which);
        });
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Playback stops on every close. The uri goes to the change listener only on OK with a row
        // chosen, and callChangeListener only asks the listener; it does not store the value
        // itself.
        mSoundManager.stopPlaying();
        if (positiveResult && mClickedDialogEntryIndex >= 0) {
            getPreference().callChangeListener(mUris.get(mClickedDialogEntryIndex));
        }
    }
}
