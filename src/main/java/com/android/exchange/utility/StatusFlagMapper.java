/*
 * Converts task flag status between server codes (0 cleared, 1 completed, 2 active) and local
 * codes, in which completed and active swap places: server 2 becomes local 1, and server 1 becomes
 * local 2.
 */
package com.android.exchange.utility;

public class StatusFlagMapper {

    public static final int SERVER_FLAG_CLEARED = 0;
    public static final int SERVER_FLAG_COMPLETED = 1;
    public static final int SERVER_FLAG_ACTIVE = 2;

    public static int serverStatusToLocal(int serverStatus) {
        switch (serverStatus) {
            case SERVER_FLAG_ACTIVE:
                return 1;
            case SERVER_FLAG_COMPLETED:
                return 2;
            case SERVER_FLAG_CLEARED:
            default:
                return 0;
        }
    }

    public static int localStatusToServer(int localStatus) {
        switch (localStatus) {
            case 2:
                return SERVER_FLAG_COMPLETED;
            case 1:
                return SERVER_FLAG_ACTIVE;
            case 0:
                return SERVER_FLAG_CLEARED;
            // Unknown local values are rejected, while serverStatusToLocal maps unknown server
            // values to 0.
            default:
                throw new IllegalArgumentException("Not valid status value: " + localStatus);
        }
    }
}
