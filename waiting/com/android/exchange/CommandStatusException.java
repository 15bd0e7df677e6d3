package com.android.exchange;

/** A command answered with an EAS status that is not success. */
public class CommandStatusException extends Exception {
    public final int mStatus;

    public CommandStatusException(int status) {
        super("Command status " + status);
        mStatus = status;
    }
}
