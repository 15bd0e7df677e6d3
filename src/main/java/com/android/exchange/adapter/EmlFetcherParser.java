/*
 * Streams the MIME body of a fetched message to an output stream without building it in memory.
 * parseMessage walks the message element and hands each body element to parseBody. parseBody
 * copies the data only when the declared body type is "4".
 */
package com.android.exchange.adapter;

import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmlFetcherParser extends MessageResponseParser {

    private static final Logger L = Logger.create(EmlFetcherParser.class);

    private final OutputStream mOutputStream;

    public EmlFetcherParser(InputStream in, OutputStream os) throws IOException {
        super(in);
        mOutputStream = os;
    }

    @Override
    protected void parseMessage() throws IOException {
        // The current tag is the message element's own tag, so the loop ends at that element's
        // close whatever tag opened it.
        int endingTag = tag;
        // 3 marks the end tag
        while (nextTag(endingTag) != 3) {
            if (tag == 1098) {
                parseBody();
            } else {
                skipTag();
            }
        }
    }

    private void parseBody() throws IOException {
        // The type must come before the data. If the data element comes first, bodyType is still
        // "" and the data is rejected as the wrong type.
        String bodyType = "";
        while (nextTag(1098) != 3) {
            switch (tag) {
                case 1094:
                    bodyType = getValue();
                    break;
                case 1099:
                    // Body type "4" is MIME
                    if (bodyType.equals("4")) {
                        L.i("before write MIME");
                        // Copies the value straight into the stream. The stream is not closed
                        // here, so closing it is left to whoever passed it in.
                        writeCurrentValueTo(mOutputStream);
                        L.i("after write MIME");
                    } else {
                        L.e("Wrong body type, expected MIME: " + bodyType);
                    }
                    break;
                default:
                    skipTag();
                    break;
            }
        }
    }
}
