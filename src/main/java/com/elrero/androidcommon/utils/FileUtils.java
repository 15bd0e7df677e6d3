package com.elrero.androidcommon.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }

    /** Whether the media provider has a row under {@code uri}. */
    public static boolean mediaFileUnderUriExists(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether the app ships a raw resource called {@code name}. */
    public static boolean rawFileExists(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName()) != 0;
    }
}
