package com.elrero.androidcommon.utils;

/**
 * Source of the current time, replaceable in tests.
 */
public class Clock {

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
