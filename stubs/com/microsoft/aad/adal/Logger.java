/*
 * Stand-in for com.microsoft.aad.adal.Logger of the Azure AD library (com.microsoft.aad:adal), which
 * Maven Central does not serve. EmailPlus only configures it: PII off, a level, and an external
 * logger that receives the library's messages at or above that level.
 */
package com.microsoft.aad.adal;

public class Logger {
    public enum LogLevel { Error, Warn, Info, Verbose }

    public interface ILoggerCallback {
        void Log(String tag, String message, String additionalMessage, LogLevel level, ADALError errorCode);
    }

    private static final Logger INSTANCE = new Logger();

    private boolean mEnablePII;
    private LogLevel mLogLevel = LogLevel.Verbose;
    private ILoggerCallback mExternalLogger;

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void setEnablePII(boolean enablePII) {
        mEnablePII = enablePII;
    }

    public void setLogLevel(LogLevel level) {
        mLogLevel = level;
    }

    public void setExternalLogger(ILoggerCallback callback) {
        mExternalLogger = callback;
    }
}
