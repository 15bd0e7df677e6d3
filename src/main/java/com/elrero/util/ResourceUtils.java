/*
 * Converts dp and sp sizes to whole pixels with the context's display metrics, rounding to the
 * nearest pixel; sp sizes also follow the user's font scale.
 */
package com.elrero.util;

import android.content.Context;
import android.util.TypedValue;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(float sp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
