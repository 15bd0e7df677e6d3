package com.elrero.commoncore.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

import java.util.HashMap;
import java.util.Map;

/**
 * A sound picked from a list shown by {@link SoundListPreferenceDialogFragment}. It keeps the
 * listed sounds (title to uri) so they survive a re-created screen, and stores the chosen uri
 * under its key through the SoundManager.
 */
public class SoundPreference extends DialogPreference {

    private HashMap<String, String> mSounds;

    public SoundPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initSounds(HashMap<String, String> sounds) {
        mSounds = sounds;
    }

    public HashMap<String, String> getSounds() {
        return mSounds;
    }

    /** Shows the title of the sound with this uri; an unknown uri clears the summary. */
    public void updateSummary(String uri) {
        String title = null;
        if (mSounds != null) {
            for (Map.Entry<String, String> sound : mSounds.entrySet()) {
                if (sound.getValue().equals(uri)) {
                    title = sound.getKey();
                }
            }
        }
        setSummary(title);
    }

    public void saveRingtone(String uri) {
        Holder.get(CommonComponent.class).soundManager().saveRingtone(getKey(), uri);
    }
}
