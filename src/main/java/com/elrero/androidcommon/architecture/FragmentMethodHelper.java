package com.elrero.androidcommon.architecture;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Runs an action on a fragment only when it exists and is an instance of the expected class.
 */
public class FragmentMethodHelper {

    public interface FragmentActionHolder<T extends android.app.Fragment> {
        void doAction(T fragment);
    }

    public interface SupportFragmentActionHolder<T extends androidx.fragment.app.Fragment> {
        void doAction(T fragment);
    }

    /**
     * Finds the fragment by tag and performs the action on it if it is of the given class.
     * @param activity a parent activity for current fragment
     * @param clazz target Fragment class
     * @param tag target Fragment tag
     * @param actionHolder interface with own method to perform custom actions
     * @param <T> target Fragment type
     */
    public static <T extends androidx.fragment.app.Fragment> void postToFragment(AppCompatActivity activity, Class<T> clazz, String tag, final SupportFragmentActionHolder<T> actionHolder) {
        final androidx.fragment.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A missing tag or a fragment of another type makes this a silent no-op. Subclasses of
        // clazz also match.
        if (fragment != null && clazz.isAssignableFrom(fragment.getClass())) {
            @SuppressWarnings("unchecked") final T fragmentCahsted = (T) clazz.cast(fragment);
            actionHolder.doAction(fragmentCahsted);
        }
    }

    /**
     * Same check as the tag-based overload, for a fragment reference already in hand; null is
     * ignored.
     */
    public static <T extends androidx.fragment.app.Fragment> void postToFragment(Class<T> clazz, androidx.fragment.app.Fragment fragment, final SupportFragmentActionHolder<T> actionHolder) {
        if (fragment != null && clazz.isAssignableFrom(fragment.getClass())) {
            @SuppressWarnings("unchecked") final T fragmentCahsted = (T) clazz.cast(fragment);
            actionHolder.doAction(fragmentCahsted);
        }
    }

}
