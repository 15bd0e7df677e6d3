/*
 * Tints menu icons with the theme's normal control colour.
 */
package com.elrero.androidcommon.utils;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Menu;

public final class MenuUtils {

    private MenuUtils() {
    }

    /** Tints every item icon of the menu with the activity theme's control colour. */
    public static void changeMenuItemColor(Activity activity, Menu menu) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.colorControlNormal});
        // Falls back to 0, fully transparent, when the theme lacks the attribute. The array is
        // recycled once the colour has been read.
        int color = a.getColor(0, 0);
        a.recycle();
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // mutate gives this icon its own state, so the tint does not reach other users of
                // the same drawable.
                icon.mutate().setTint(color);
            }
        }
    }
}
