package com.elrero.logger.file;

import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;

import java.io.File;

/**
 * Size-based rollover that can also be forced once through rollLog().
 */
public class ClientTriggeringPolicy<E> extends SizeBasedTriggeringPolicy<E> {
    /**
     * Volatile so that a request made on another thread is seen by the logging thread.
     */
    private static volatile boolean rollLogRequested;

    /**
     * Triggers when log is rolled on demand, or when size of file exceeds maximum size.
     */
    @Override
    public boolean isTriggeringEvent(final File activeFile, final E event) {
        if (super.isTriggeringEvent(activeFile, event)) {
            clearRequestFlag();
            return true;
        }

        // The request is only checked after the size test fails; a size-triggered roll above
        // also satisfies a pending request, so it is cleared there too.
        if (rollLogRequested) {
            clearRequestFlag();
            return true;
        }

        return false;
    }

    public static void rollLog() {
        rollLogRequested = true;
    }

    private static void clearRequestFlag() {
        rollLogRequested = false;
    }

}
