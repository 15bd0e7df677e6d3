package com.elrero.androidcommon.network;

/**
 * Carries the HTTP status code. NetworkService puts the error body text, or an empty string, in
 * the message.
 */
public class MIHttpException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int mErrorCode;

    /**
     * Creates an MIHttpException with the specified code and supplemental message.
     *
     * @param errorCode The HTTP error code for this exception.
     * @param message   A message for the exception.
     */
    public MIHttpException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    /**
     * Returns the error code associated with this exception.
     *
     * @return An int identifying the associated error code.
     */
    public int getErrorCode() {
        return mErrorCode;
    }
}
