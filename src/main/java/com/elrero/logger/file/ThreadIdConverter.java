package com.elrero.logger.file;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A logback pattern layout converter.
 *
 * <p>
 * The converter generates short local unique numeric thread IDs (e.g. to be
 * used as thread ID in log messages, means the first thread has ID 1 the
 * second 2 and so on) and displays the local ID zero-padded to at least
 * 5 digits.
 * </p>
 *
 * <p>
 * The ID of a thread is generated lazily, when {@link #convert(ILoggingEvent)}
 * is called for the first time on that thread.
 * </p>
 *
 */
public class ThreadIdConverter extends ClassicConverter {

    /**
     * Counter from which the next thread's local ID is taken.
     */
    private static AtomicInteger sNextId = new AtomicInteger();

    /**
     * {@link ThreadLocal} whose value is the local ID, lazily initialized when
     * first needed.
     */
    private static final ThreadLocal<String> THREAD_ID = new ThreadLocal<String>() {
        @Override
        protected String initialValue() {
            // Runs once per thread, on its first get(). Counting starts at 1, so the first thread
            // prints "00001". IDs above 99999 print wider rather than being cut.
            return String.format(Locale.US, "%05d", sNextId.incrementAndGet());
        }
    };

    @Override
    public String convert(final ILoggingEvent event) {
        // IDs are never reused. A thread keeps the same ID for as long as it lives.
        return THREAD_ID.get();
    }

}
