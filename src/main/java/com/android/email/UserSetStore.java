/*
 * Keeps per-key boolean "touched" flags in the persistent storage qualified as user_set. touch and
 * clearTouch save true or false, and isNotTouched returns the negation of the stored flag.
 * upgradeKey moves a set flag to a new key and then clears entries matching the old one.
 */
package com.android.email;

import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.logger.Logger;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class UserSetStore {
    private static final Logger L = Logger.create(UserSetStore.class);
    private final PersistentStorage mUserSet;

    @Inject
    public UserSetStore(@Named("user_set") PersistentStorage userSet) {
        this.mUserSet = userSet;
    }

    public boolean isNotTouched(String key) {
        return !this.mUserSet.getBoolean(key);
    }

    public void touch(String key) {
        this.mUserSet.save(key, true);
    }

    public void clearTouch(String key) {
        this.mUserSet.save(key, false);
    }

    public void removeTouchElement(String key) {
        this.mUserSet.clearByKeyLike(key);
    }

    public void upgradeKey(String oldKey, String newKey) {
        // Only an old key whose flag is true is carried over; otherwise both keys are left as they
        // are.
        if (this.mUserSet.getBoolean(oldKey)) {
            L.d("do upgrade key " + oldKey + ", " + newKey);
            touch(newKey);
            removeTouchElement(oldKey);
        }
    }
}
