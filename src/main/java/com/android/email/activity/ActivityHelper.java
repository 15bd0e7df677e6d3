package com.android.email.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.android.email.Controller;

/** Small actions the mail screens share. */
public final class ActivityHelper {
    private ActivityHelper() {}

    /** Deletes the message: the controller moves it to the trash, or removes it from there. */
    public static void deleteMessage(Context context, long messageId) {
        Controller.getInstance().deleteMessage(messageId);
    }

    /** Opens the calendar at the given time. */
    public static void openCalendar(Context context, long timestamp) {
        Uri.Builder uri = CalendarContract.CONTENT_URI.buildUpon().appendPath("time");
        ContentUris.appendId(uri, timestamp);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri.build())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
