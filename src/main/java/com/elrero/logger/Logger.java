/*
 * Routes log messages at five levels to Android logcat, an SLF4J file logger and Crashlytics
 * custom logs. Static switches shared by every instance control these outputs, and each instance
 * holds only a tag, built once from the current prefix and shortened to fit logcat. A call first
 * compares its level with the global threshold, then uses String.format only when arguments are
 * given, and then writes to each enabled output. Nothing passes the level check until setLogLevel
 * lowers the threshold from NONE. Crashlytics receives d, i, w and e message calls even when both
 * other outputs are off.
 */
package com.elrero.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elrero.logger.file.RootLogger;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.helpers.NOPLogger;

@SuppressWarnings("unused")
public class Logger {

    /**
     * The level values match android.util.Log priorities. A message is written when its level is
     * greater than or equal to sLogLevel.
     */
    public static final int VERBOSE = 2;    //    V
    public static final int DEBUG = 3;      //    D
    public static final int INFO = 4;       //    I
    public static final int WARN = 5;       //    W
    public static final int ERROR = 6;      //    E
    /**
     * NONE sits above ERROR, so with this threshold every level check fails.
     */
    public static final int NONE = 7;

    private String mTag;
    /**
     * This shared logger is created during class initialization, while sTagPrefix is still null,
     * so its tag never gets a prefix.
     */
    private static final Logger sLogger = new Logger("EmailPlus");
    /**
     * Stays a no-op until setWriteToFile turns on file output and replaces it with a configured
     * logger.
     */
    private static org.slf4j.Logger sFileLogger = NOPLogger.NOP_LOGGER;
    /**
     * Global threshold. For example, with WARN (5), d (3) and i (4) return early, while w (5) and
     * e (6) pass.
     */
    private static int sLogLevel = Logger.NONE;
    private static boolean sWriteToFile = false;
    private static boolean sWriteToLogcat = false;
    /**
     * Read only in the constructor, so changing it later does not retag loggers that already
     * exist.
     */
    private static String sTagPrefix;

    /**
     * A single thread runs all vAsync messages, so they are written in the order they were
     * submitted, off the caller's thread.
     */
    private static Executor mAsyncLogExecutor = Executors.newSingleThreadExecutor();

    public static Logger create(Class clz) {
        return new Logger(clz.getSimpleName());
    }

    public static Logger create(String tag) {
        return new Logger(tag);
    }

    public static Logger getDefault() {
        return sLogger;
    }

    private Logger(String tag) {
        // For example, prefix "EP-" and tag "Sync" give "EP-Sync". An empty or null prefix leaves
        // the tag unchanged.
        mTag = !TextUtils.isEmpty(sTagPrefix) ? (sTagPrefix + tag) : tag;
        mTag = fitLogTag(mTag);
    }

    public void v(String message, Object... args) {
        if (!(Logger.VERBOSE>=sLogLevel)) return;
        // Without arguments the message is used as is, so a literal % in it is not read as a
        // format specifier.
        if (isArrayEmpty(args)) {
            v(message);
        } else {
            v(String.format(message, args));
        }
    }

    public void v(Throwable throwable, String message, Object... args) {
        if (!(Logger.VERBOSE>=sLogLevel)) return;
        if (isArrayEmpty(args)) {
            // Passes mTag as the explicit tag, which the three-argument v then uses for logcat.
            v(mTag, message, throwable);
        } else {
            v(mTag, String.format(message, args), throwable);
        }
    }

    public void vAsync(String message) {
        // The level check runs later on the executor thread, against whatever threshold is set at
        // that moment.
        mAsyncLogExecutor.execute(() -> v(message));
    }

    /**
     * Unlike d, i, w and e, verbose output is not sent to Crashlytics. In the file it is written
     * at SLF4J info level.
     */
    public void v(String message) {
        if (!(Logger.VERBOSE>=sLogLevel)) return;
        if (sWriteToLogcat)
            Log.v(mTag, message);
        if (sWriteToFile)
            sFileLogger.info("{}: {}", mTag, message);

    }

    public void v(String tag, String message, Throwable throwable) {
        if (!(Logger.VERBOSE>=sLogLevel)) return;
        if (sWriteToLogcat)
            Log.v(tag, message, throwable);
        // The file line uses mTag rather than the tag argument, and the stack trace goes on its
        // own line after the message.
        if (sWriteToFile)
            sFileLogger.info("{}: {} : \n{}", mTag, message, Log.getStackTraceString(throwable));
    }

    public void d(String message, Object... args) {
        if (!(Logger.DEBUG>=sLogLevel)) return;
        if (isArrayEmpty(args)) {
            d(message);
        } else {
            d(String.format(message, args));
        }
    }

    public void d(Throwable throwable, String message, Object... args) {
        if (!(Logger.DEBUG>=sLogLevel)) return;
        if (isArrayEmpty(args)) {
            d(message, throwable);
        } else {
            d(String.format(message, args), throwable);
        }
    }

    /**
     * The message also goes to Crashlytics custom logs whenever the level passes, even with logcat
     * and file output both off. The tag is not included there.
     */
    public void d(String message) {
        if (!(Logger.DEBUG>=sLogLevel)) return;
        if (sWriteToLogcat)
            Log.d(mTag, message);
        if (sWriteToFile)
            sFileLogger.debug("{}: {}", mTag, message);
        // Crashlytics custom logs
        FirebaseCrashlytics.getInstance().log(message);

    }

    public void d(String message, Throwable throwable) {
        if (!(Logger.DEBUG>=sLogLevel)) return;
        if (sWriteToLogcat) {
            Log.d(mTag, message, throwable);
        }
        if (sWriteToFile)
            sFileLogger.debug("{}: {}: \n{}", mTag, message, Log.getStackTraceString(throwable));
        // Crashlytics custom logs
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void i(String message, Object... args) {
        if (!(Logger.INFO >= sLogLevel)) return;
        if (isArrayEmpty(args)) {
            i(message);
        } else {
            i(String.format(message, args));
        }
    }

    public void i(Throwable throwable, String message, Object... args) {
        if (!(Logger.INFO >= sLogLevel)) return;
        if( isArrayEmpty(args)) {
            i(message, throwable);
        } else {
            i(String.format(message, args), throwable);
        }
    }

    public void i(String message) {
        if (!(Logger.INFO >= sLogLevel)) return;
        if (sWriteToLogcat)
            Log.i(mTag, message);
        if (sWriteToFile)
            sFileLogger.info("{}: {}", mTag, message);
        // Crashlytics custom logs
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void i(String message, Throwable throwable) {
        if (!(Logger.INFO >= sLogLevel)) return;
        if (sWriteToLogcat)
            Log.i(mTag, message, throwable);
        if (sWriteToFile)
            sFileLogger.info("{}: {}: \n{}", mTag, message, Log.getStackTraceString(throwable));
        // Crashlytics custom logs
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void w(String message, Object... args) {
        if (!(Logger.WARN >= sLogLevel)) return;
        if (isArrayEmpty(args)) {
            w(message);
        } else {
            w(String.format(message, args));
        }
    }

    public void w(Throwable tr, String message, Object... args) {
        if (!(Logger.WARN >= sLogLevel)) return;
        if (isArrayEmpty(args)) {
            w(message, tr);
        } else {
            w(String.format(message, args), tr);
        }
    }

    public void w(String message) {
        if (!(Logger.WARN >= sLogLevel)) return;
        if (sWriteToLogcat)
            Log.w(mTag, message);
        if (sWriteToFile)
            sFileLogger.warn("{}: {}", mTag, message);
        // Crashlytics custom logs
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void w(String message, Throwable throwable) {
        if (!(Logger.WARN >= sLogLevel)) return;
        if (sWriteToLogcat)
            Log.w(mTag, message, throwable);
        if (sWriteToFile)
            sFileLogger.warn("{}: {}: \n{}", mTag, message, Log.getStackTraceString(throwable));
        // Crashlytics custom logs
        FirebaseCrashlytics.getInstance().log(message);
    }

    /**
     * In this variant logcat gets an empty message, and nothing goes to Crashlytics.
     */
    public void w(Throwable throwable) {
        if (!(Logger.WARN >= sLogLevel)) return;
        if (sWriteToLogcat)
            Log.w(mTag, "", throwable);
        if (sWriteToFile)
            sFileLogger.warn("{}: \n{}", mTag, Log.getStackTraceString(throwable));
    }

    public void e(String message, Object... args) {
        if (!(Logger.ERROR >= sLogLevel)) return;
        if (isArrayEmpty(args)) {
            e(message);
        } else {
            e(String.format(message, args));
        }
    }

    public void e(Throwable throwable, String message, Object... args) {
        if (!(Logger.ERROR >= sLogLevel)) return;
        if (isArrayEmpty(args)) {
            e(message, throwable);
        } else {
            e(String.format(message, args), throwable);
        }
    }

    public void e(String message) {
        if (!(Logger.ERROR >= sLogLevel)) return;
        if (sWriteToLogcat)
            Log.e(mTag, message);
        if (sWriteToFile)
            sFileLogger.error("{}: {}", mTag, message);
        // Crashlytics custom logs
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void e(String message, Throwable throwable) {
        if (!(Logger.ERROR >= sLogLevel)) return;
        if (sWriteToLogcat)
            Log.e(mTag, message, throwable);
        if (sWriteToFile)
            sFileLogger.error("{}: {}: \n{}", mTag, message, Log.getStackTraceString(throwable));
        // Crashlytics custom logs
        FirebaseCrashlytics.getInstance().log(message);
    }

    /**
     * As with w(Throwable), Crashlytics is skipped here.
     */
    public void e(Throwable throwable) {
        if (!(Logger.ERROR >= sLogLevel)) return;
        if (sWriteToLogcat)
            Log.e(mTag, "", throwable);
        if (sWriteToFile)
            sFileLogger.error("{}: \n{}", mTag, Log.getStackTraceString(throwable));
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void setWriteToLogcat(boolean value) {
        sWriteToLogcat = value;
    }

    public static boolean getWriteToLogcat() {
        return sWriteToLogcat;
    }

    /**
     * Turning file output on configures a new file logger from ctx each time. Turning it off keeps
     * the current logger but stops writes to it.
     */
    public static void setWriteToFile(Context ctx, boolean value) {
        sWriteToFile = value;
        if (sWriteToFile)
            sFileLogger = RootLogger.configLogger(ctx);
    }

    /**
     * Reports only the logcat and file switches. The level and Crashlytics output are not
     * considered.
     */
    public static boolean isLoggingEnabled() {
        return sWriteToFile || sWriteToLogcat;
    }

    public static void setTagPrefix(String prefix) {
        sTagPrefix = prefix;
    }

    // shortens tags longer than 23 characters to head + ellipsis + tail
    private static String fitLogTag(String tag) {
        // Tags of up to 23 characters pass unchanged. For example, a 30-character tag becomes its
        // first 10 characters, an ellipsis and its last 10, which is 21 characters in all.
        if (tag.length() <= 23) {
            return tag;
        }
        return tag.substring(0, 10) + "\u2026"
                + tag.substring(tag.length() - 10);
    }

    private static boolean isArrayEmpty(Object... args) {
        // A null array, as from an explicit (Object[]) null argument, counts as empty.
        return args == null || args.length == 0;
    }

    /**
     * Log application threads info.
     */
    public static void dumpThreadsState(){
        // Takes a snapshot of every live thread's stack at this moment, so threads started
        // afterwards are not included.
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        // All output goes through sLogger at WARN, so it appears only when the threshold is WARN
        // or lower.
        sLogger.w("Dumping threads state...");
        for (Map.Entry<Thread, StackTraceElement[]> e : map.entrySet()) {
            Thread t = e.getKey();
            sLogger.w("Thread \"%s\" prio=%d tid=%d %s", t.getName(), t.getPriority(), t.getId(), t.getState());
            for(StackTraceElement element: e.getValue()){
                // Each stack frame is printed in the usual "at Class.method(File:line)" form.
                sLogger.w("  at %s.%s(%s:%d)", element.getClassName(), element.getMethodName(), element.getFileName(), element.getLineNumber());
            }
        }
    }

}
