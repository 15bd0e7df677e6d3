package com.android.email.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.mi.email.R;

public class UiUtilities {
    private UiUtilities() {}

    /**
     * Formats a String to be displayed for unread count.  When unreadCount is 0, blank if
     * hideZeroUnread is true, and display zero otherwise.  Counts up to 999 display
     * the exact count, and more than 999 displays R.string.more_than_999.
     */
    public static String getMessageCountForUi(
            Context context, int unreadCount, boolean hideZeroUnread) {
        // With hideZeroUnread false, zero shows as "0". Negative counts are printed as they are.
        if (hideZeroUnread && unreadCount == 0) {
            return "";
        } else if (unreadCount > 999) {
            return context.getString(R.string.more_than_999);
        } else {
            return Integer.toString(unreadCount);
        }
    }

    @Nullable
    public static <T extends View> T getViewOrNull(Activity activity, int resId) {
        // T is inferred at the call site, so a view of another type fails there with
        // ClassCastException.
        return activity.findViewById(resId);
    }

    @Nullable
    public static <T extends View> T getViewOrNull(View view, int resId) {
        return view.findViewById(resId);
    }

    @NonNull
    public static <T extends View> T getView(Activity activity, int resId) {
        // Throws IllegalArgumentException when the id is not found. Use getViewOrNull where the
        // view may be absent.
        return checkView(activity.findViewById(resId));
    }

    @NonNull
    public static <T extends View> T getView(View view, int resId) {
        return checkView(view.findViewById(resId));
    }

    @NonNull
    private static <T extends View> T checkView(@Nullable T view) {
        if (view == null) {
            throw new IllegalArgumentException("View doesn't exist");
        }
        return view;
    }

    /** {@link View#setVisibility(int)} but with a null check on {@code view}. */
    public static void setVisibilitySafe(@Nullable View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Does nothing if resId is not found in the activity or view.
     */
    public static void setVisibilitySafe(@NonNull Activity activity, int resId, int visibility) {
        setVisibilitySafe(activity.findViewById(resId), visibility);
    }

    public static void setVisibilitySafe(@NonNull View view, int resId, int visibility) {
        setVisibilitySafe(view.findViewById(resId), visibility);
    }
}
