/*
 * An exception that carries an int type code and an optional data object alongside its message.
 * Only the (message, cause) constructor keeps a cause, and both it and the message-only
 * constructor set UNSPECIFIED_EXCEPTION.
 */
package com.android.emailcommon.mail;

/** A failure talking to a mail server or handling a message; the type says which kind. */
public class MessagingException extends Exception {
    public static final int NO_ERROR = -1;
    public static final int UNSPECIFIED_EXCEPTION = 0;
    public static final int IOERROR = 1;
    public static final int AUTHENTICATION_FAILED = 5;

    private final int mExceptionType;
    private final Object mExceptionData;

    public MessagingException(String message) {
        this(UNSPECIFIED_EXCEPTION, message, null);
    }

    public MessagingException(String message, Throwable throwable) {
        super(message, throwable);
        mExceptionType = UNSPECIFIED_EXCEPTION;
        mExceptionData = null;
    }

    public MessagingException(int exceptionType, String message) {
        this(exceptionType, message, null);
    }

    /**
     * Every typed constructor ends here; the data object is stored as given and may be null.
     */
    public MessagingException(int exceptionType, String message, Object data) {
        super(message);
        mExceptionType = exceptionType;
        mExceptionData = data;
    }

    public int getExceptionType() {
        return mExceptionType;
    }

    public Object getExceptionData() {
        return mExceptionData;
    }
}
