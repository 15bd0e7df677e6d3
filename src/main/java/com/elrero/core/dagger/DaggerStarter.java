package com.elrero.core.dagger;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/**
 * Начало инициализации Dagger
 */
public class DaggerStarter {

    private static final String AUTHORITY = "com.elrero.dagger";
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Initializes dagger for the app by querying the dagger content provider.
     */
    public static void initDaggerForApp(final Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // The returned cursor is not used. The query is made only so that the provider behind this
        // authority gets created.
        contentResolver.query(CONTENT_URI, null, null, null, null);
    }

}
