package com.android.exchange;

/** A command answered with an EAS status that is not success. */
public class CommandStatusException extends Exception {
    public final int mStatus;
    /** The server id of the item the status is about, when known. */
    public final String mItemId;

    public CommandStatusException(int status, String itemId) {
        super("Command status " + status + " for " + itemId);
        mStatus = status;
        mItemId = itemId;
    }
}
