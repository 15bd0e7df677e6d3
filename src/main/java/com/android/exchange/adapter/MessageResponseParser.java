/*
 * Base parser for ItemOperations replies. parse checks the root tag, then walks the top-level
 * children. A Status other than 1 stops parsing with false, each Response section is scanned for
 * fetch entries, and any other tag is skipped. Inside a fetch entry, a failing status throws
 * FetchedItemException, and a Properties tag goes to the subclass's parseMessage, which reads that
 * element.
 */
package com.android.exchange.adapter;

import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

public abstract class MessageResponseParser extends Parser {

    private static final Logger L = Logger.create(MessageResponseParser.class);

    private static final int SUCCESS = 1;

    public MessageResponseParser(InputStream is) throws IOException {
        super(is);
    }

    // 1285: ItemOperations, 1293: Status, 1294: Response
    @Override
    public boolean parse() throws IOException {
        // Any other root tag is rejected with an IOException before anything else is read.
        if (nextTag(0) != 1285) {
            throw new IOException("Invalid start tag");
        }
        // The loop runs until nextTag returns 1. It returns true when no failing top-level status
        // was seen, including when no Response section is present.
        while (nextTag(0) != 1) {
            switch (tag) {
                case 1294:
                    parseItemsResponse();
                    break;
                case 1293: {
                    // Example: a status of 2 logs the code and returns false at once, so later
                    // Response sections are never read. A status of 1 continues the loop.
                    int operationStatus = getValueInt();
                    if (operationStatus != SUCCESS) {
                        L.e("Failed parse message, fetched response with code=%d", operationStatus);
                        return false;
                    }
                    break;
                }
                default:
                    skipTag();
            }
        }
        return true;
    }

    /**
     * Parse the Response section of a response.
     */
    private void parseItemsResponse() throws IOException {
        // Only tag 1286 is parsed as a fetch entry; other children are skipped whole.
        while (nextTag(1294) != 3) {
            if (tag == 1286) {
                parseFetchedItems();
            } else {
                skipTag();
            }
        }
    }

    /**
     * Parse a Fetch section of a response.
     */
    private void parseFetchedItems() throws IOException {
        // 1293: Status, 1291: Properties
        while (nextTag(1286) != 3) {
            switch (tag) {
                case 1293:
                    // Unlike the top-level status, a failing status here throws. The exception
                    // leaves parse as an IOException rather than a false return.
                    int fetchedStatus = getValueInt();
                    if (fetchedStatus != SUCCESS) {
                        L.e("Fetched items status code=%d", fetchedStatus);
                        throw new FetchedItemException("Error status received: " + fetchedStatus);
                    }
                    break;
                case 1291:
                    parseMessage();
                    break;
                default:
                    skipTag();
            }
        }
    }

    /**
     * Called while the current tag is a Properties element; implementations read its contents.
     */
    protected abstract void parseMessage() throws IOException;

    /**
     * Extends IOException, so callers that catch IOException also catch it. As a non-static inner
     * class, each instance holds the parser that created it.
     */
    public class FetchedItemException extends IOException {
        public FetchedItemException(String msg) {
            super(msg);
        }
    }

}
