package com.elrero.core.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

import java.util.Objects;
import java.util.Set;

public class Utility {

    /**
     * Safely find an integer in a cursor, and return 0 if the column does not exist
     */
    public static int getIntSafe(Cursor cursor, String columnName) {
        // getColumnIndex returns -1 for a missing column, and this method then returns 0.
        // getLongSafe and getStringSafe follow the same rule.
        int idx = cursor.getColumnIndex(columnName);
        if (idx >= 0) {
            return cursor.getInt(idx);
        }
        return 0;
    }

    /**
     * Safely find a long in a cursor, and return 0 if the column does not exist
     */
    public static long getLongSafe(Cursor cursor, String columnName) {
        int idx = cursor.getColumnIndex(columnName);
        if (idx >= 0) {
            return cursor.getLong(idx);
        }
        return 0;
    }

    /**
     * Safely find an String in a cursor, and return empty string if the column does not exist
     */
    public static String getStringSafe(Cursor cursor, String columnName) {
        int idx = cursor.getColumnIndex(columnName);
        if (idx >= 0) {
            return cursor.getString(idx);
        }
        return "";
    }

    /**
     * Simple method to convert dp to px
     */
    public static float getPxFromDp(Context context, float dp) {
        // For example, density 2.0 and 16dp give 32px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * Checks that the text is not empty and matches the email address format according
     * to Patterns.EMAIL_ADDRESS
     *
     * @param text text for validation
     * @return true if the text is valid
     */
    public static boolean isValidEmail(CharSequence text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * Performs return context.getResource().getString(@param id)
     *
     * @return string with given id
     */
    public static String resource(int id) {
        // Needs the CommonComponent to be registered in Holder before the first call.
        return Holder.get(CommonComponent.class).application().getString(id);
    }

    /**
     * Compares two bundles.
     *
     * @param b1 is the first bundle.
     * @param b2 is the second bundle.
     * @return true if they are equals, false otherwise.
     */
    public static boolean equalsBundles(Bundle b1, Bundle b2) {

        // Every key of b2 must be in b1, and every b1 value must equal the b2 value. A b1 key with
        // a null value also matches when that key is missing from b2. Values are compared with
        // equals, so arrays and nested bundles match only when they are the same object.
        final Set<String> b1Keys = b1.keySet();
        if (!b1Keys.containsAll(b2.keySet())) {
            return false;
        }

        for (final String key : b1Keys) {
            if (!Objects.equals(b1.get(key), b2.get(key))) {
                return false;
            }
        }

        return true;
    }
}
