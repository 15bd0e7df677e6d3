package com.android.emailcommon;

import android.content.Context;

import java.io.File;

/** Where parsing and sending keep their temporary files: the app's cache directory. */
public class TempDirectory {
    private static File sTempDirectory;

    public static void setTempDirectory(Context context) {
        sTempDirectory = context.getCacheDir();
    }

    /** Throws when the application has not set it yet. */
    public static File getTempDirectory() {
        if (sTempDirectory == null) {
            throw new IllegalStateException("TempDirectory not set; call setTempDirectory first");
        }
        return sTempDirectory;
    }
}
