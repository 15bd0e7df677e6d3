package com.android.emailcommon;

import android.content.Context;

import com.android.emailcommon.provider.Account;

/**
 * Thread traffic tags: the account id in the low 16 bits, the kind of data in bits 18-20 (set by
 * each sync collection) and the reason for the traffic above them.
 */
public class TrafficFlags {
    public static final int TRAFFIC_ACCOUNT_MASK = 0xFFFF;
    public static final int TRAFFIC_FLAG_SYNC = 0x200000;

    public static int getSyncFlags(Context context, Account account) {
        return ((int) account.mId & TRAFFIC_ACCOUNT_MASK) | TRAFFIC_FLAG_SYNC;
    }
}
