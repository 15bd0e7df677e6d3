package com.elrero.androidcommon.utils;

import com.elrero.logger.Logger;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {

    private static final Logger L = Logger.create(StreamUtils.class);

    private StreamUtils() {
    }

    /** Closes {@code closeable} if there is one, logging a failure instead of throwing it. */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            L.w("Close failed", e);
        }
    }
}
