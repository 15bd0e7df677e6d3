package com.android.emailsync;

/**
 * A sync request
 *
 */
public abstract class Request {
    /** Id of the message the request is for */
    public final long mMessageId;
    /** A timestamp for this request */
    public final long mTimeStamp;

    /**
     * Subclasses define equality; the timestamp is the construction time in epoch milliseconds.
     */
    public Request(long _messageId) {
        mMessageId = _messageId;
        mTimeStamp = System.currentTimeMillis();
    }

    @Override
    abstract public boolean equals(Object o);

    @Override
    abstract public int hashCode();
}
