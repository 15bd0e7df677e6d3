package com.android.exchange.adapter;

import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parse a reply to a meeting response command. We simply look to make sure the status was
 * successful and then discard the rest
 *
 */
public class MeetingResponseParser extends Parser {

    private static final Logger L = Logger.create(MeetingResponseParser.class);

    public MeetingResponseParser(InputStream in) throws IOException {
        super(in);
    }

    /**
     * <Status> any meeting response status except 1 is an error
     */
    private void parseResult() throws IOException {
        // 522: Result, 523: Status, 517: calendar id
        while (nextTag(522) != 3) {
            // A status other than 1 is only logged. Parsing goes on and no exception is thrown.
            if (tag == 523) {
                int status = getValueInt();
                if (status != 1) {
                    L.w("Error in meeting response: %d", status);
                }
            } else if (tag == 517) {
                L.d("Meeting response calender id: %s", getValue());
            } else {
                skipTag();
            }
        }
    }


    // Handle the first level tag, which should be our MeetingResponse
    @Override
    public boolean parse() throws IOException {
        // The document must open with tag 519; otherwise an IOException with no message is thrown.
        if (nextTag(0) != 519) {
            throw new IOException();
        }
        while (nextTag(0) != 1) {
            if (tag == 522) {
                parseResult();
            } else {
                skipTag();
            }
        }
        // Always returns false, whatever statuses were seen.
        return false;
    }
}
