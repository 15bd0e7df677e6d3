package com.elrero.androidcommon.utils.link;

/** A part of a text, from {@code start} to {@code end} (exclusive). */
public class Range {

    public final int start;
    public final int end;

    private Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static Range makeRange(int start, int end) {
        return new Range(start, end);
    }
}
