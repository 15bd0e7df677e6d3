/*
 * Reads a send-mail response whose root tag the caller supplies and keeps the last status value
 * found; getStatus reads it after parse.
 */
package com.android.exchange.adapter;

import java.io.IOException;
import java.io.InputStream;

public class SendMailParser extends Parser {
    private final int mStartTag;
    /**
     * Stays 0 when no status element appears; with several, the last one wins.
     */
    private int mStatus;

    public SendMailParser(InputStream in, int startTag) throws IOException {
        super(in);
        mStartTag = startTag;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public boolean parse() throws IOException {
        // A root tag other than mStartTag fails the whole parse.
        if (nextTag(0) != mStartTag) {
            throw new IOException();
        }
        // 1: end of document
        while (nextTag(0) != 1) {
            // 1362: status element
            if (tag == 1362) {
                mStatus = getValueInt();
            } else {
                skipTag();
            }
        }
        return true;
    }
}
