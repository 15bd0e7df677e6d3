package com.android.emailcommon.utility

import com.elrero.logger.Logger
import java.io.Closeable
import java.io.IOException

class StreamUtils {
    companion object {
        /**
         * Close a closeable, logging an IOException if closing fails
         *
         * @param c Closeable
         */
        fun safeClose(c: Closeable?) {
            // A null closeable is ignored; only IOException is caught, other exceptions still
            // reach the caller.
            c?.apply {
                try {
                    c.close()
                } catch (e: IOException) {
                    L.w("Close failed", e)
                }

            }
        }

        private val L = Logger.create(StreamUtils::class.java)
    }
}
