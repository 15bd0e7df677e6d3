/*
 * Writes WBXML documents with the Serializer and reads them back with Parser subclasses. The tests
 * check tag order and values, empty elements, raw opaque bytes, element skipping, handing one
 * document from a parser to a second, and the errors raised on empty, unclosed and truncated
 * input. Recorder flattens a whole document into strings so a test can compare it against one
 * list. The other tests subclass Parser inline and collect into local lists or a one-slot array,
 * since an anonymous class can only write through effectively final variables.
 */
package com.android.exchange.adapter;


import com.android.app.AppTestRunner;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The WBXML codec: what the Serializer writes, the Parser reads back the same. */
@RunWith(AppTestRunner.class)
public class WbxmlTest {

    /** Reads the whole document into "tag", "tag/" (empty) and "tag=value" entries. */
    private static class Recorder extends Parser {
        /**
         * Filled in document order by parse() and read by the test afterwards.
         */
        final List<String> seen = new ArrayList<>();
        /**
         * Tags whose text is read as a value; every other tag is recorded by number alone.
         */
        private final int[] mValueTags;

        Recorder(byte[] doc, int... valueTags) throws IOException {
            // The Parser constructor already throws EmptyStreamException on an empty stream, which
            // the rejection test relies on.
            super(new ByteArrayInputStream(doc));
            mValueTags = valueTags;
        }

        @Override
        public boolean parse() throws IOException {
            // nextTag(START_DOCUMENT) returns every start tag at any depth until the document
            // ends, so nesting is flattened into one list.
            while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                boolean value = false;
                // Scans the given tags; when none are given, value stays false.
                for (int t : mValueTags) value |= t == tag;
                if (value) {
                    // getValue() consumes the element's text, so a key element holding "42"
                    // becomes "11=42" in the expected list.
                    seen.add(tag + "=" + getValue());
                } else {
                    // An element written with tag() and no content gets a trailing slash, as "19/"
                    // shows.
                    seen.add(tag + (noContent ? "/" : ""));
                }
            }
            return true;
        }
    }

    @Test
    public void syncRequestRoundTripsAcrossCodePages() throws IOException {
        final Serializer s = new Serializer();
        // Tags from the SYNC, EMAIL and BASE groups are interleaved and the subject holds
        // non-ASCII characters, so both the switches between groups and the text encoding must
        // survive the round trip.
        s.start(Tags.SYNC_SYNC).start(Tags.SYNC_COLLECTIONS).start(Tags.SYNC_COLLECTION)
                .data(Tags.SYNC_SYNC_KEY, "42").tag(Tags.SYNC_GET_CHANGES)
                .start(Tags.SYNC_COMMANDS).start(Tags.SYNC_ADD)
                .start(Tags.SYNC_APPLICATION_DATA).data(Tags.EMAIL_SUBJECT, "Grüße")
                .start(Tags.BASE_BODY).data(Tags.BASE_TYPE, "1").end()
                .end().data(Tags.SYNC_CLIENT_ID, "c1")
                .end().end().end().end().end().done();

        final Recorder r = new Recorder(s.toByteArray(), Tags.SYNC_SYNC_KEY, Tags.EMAIL_SUBJECT,
                Tags.BASE_TYPE, Tags.SYNC_CLIENT_ID);
        r.parse();

        // Each entry is the tag number the Parser reports, in document order, start tags only.
        assertEquals(List.of("5", "28", "15", "11=42", "19/", "22", "7", "29", "148=Grüße",
                "1098", "1094=1", "12=c1"), r.seen);
    }

    @Test
    public void opaqueDataKeepsEveryByte() throws IOException {
        // Holds zero bytes, which end inline strings in WBXML, and 0xC3, which here starts a UTF-8
        // sequence that never finishes, so only a raw byte read returns them unchanged.
        final byte[] data = {0, 1, 2, (byte) 0xC3, 0, 'x'};
        final Serializer s = new Serializer();
        s.start(Tags.COMPOSE_SEND_MAIL).start(Tags.COMPOSE_MIME)
                .opaque(new ByteArrayInputStream(data), data.length).end().end().done();

        // A one-slot array lets the anonymous Parser hand its result out.
        final byte[][] read = new byte[1][];
        new Parser(new ByteArrayInputStream(s.toByteArray())) {
            @Override
            public boolean parse() throws IOException {
                while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                    if (tag == Tags.COMPOSE_MIME) read[0] = getValueBytes();
                }
                return true;
            }
        }.parse();
        assertArrayEquals(data, read[0]);
    }

    @Test
    public void skipTagAndNextTagStayWithinTheirElement() throws IOException {
        final Serializer s = new Serializer();
        s.start(Tags.FOLDER_FOLDER_SYNC).start(Tags.FOLDER_CHANGES)
                .start(Tags.FOLDER_ADD).data(Tags.FOLDER_SERVER_ID, "1").tag(Tags.FOLDER_TYPE).end()
                .end().data(Tags.FOLDER_SYNC_KEY, "k").end().done();

        final List<String> seen = new ArrayList<>();
        new Parser(new ByteArrayInputStream(s.toByteArray())) {
            @Override
            public boolean parse() throws IOException {
                // The first call with START_DOCUMENT must return the outer element itself.
                assertEquals(Tags.FOLDER_FOLDER_SYNC, nextTag(START_DOCUMENT));
                // Passing the parent's tag makes nextTag return END when that element closes, so
                // the loop sees only the direct children.
                while (nextTag(Tags.FOLDER_FOLDER_SYNC) != END) {
                    if (tag == Tags.FOLDER_CHANGES) {
                        // skipTag consumes the whole subtree, including the nested Add with its
                        // ServerId and empty Type, so none of those reach the loop.
                        skipTag();
                        seen.add("skipped");
                    } else {
                        // Only the sync key arrives here, giving "k".
                        seen.add(getValue());
                    }
                }
                // Once the outer element has closed, the next read must reach the end of the
                // document.
                assertEquals(END_DOCUMENT, nextTag(START_DOCUMENT));
                return true;
            }
        }.parse();
        assertEquals(List.of("skipped", "k"), seen);
    }

    @Test
    public void secondParserContinuesTheDocumentOfTheFirst() throws IOException {
        // As a fetch response hands its Properties element to the email sync parser
        final Serializer s = new Serializer();
        s.start(Tags.SYNC_SYNC).start(Tags.SYNC_APPLICATION_DATA)
                .data(Tags.EMAIL_SUBJECT, "inner").end().data(Tags.SYNC_STATUS, "1").end().done();

        final List<String> seen = new ArrayList<>();
        new Parser(new ByteArrayInputStream(s.toByteArray())) {
            @Override
            public boolean parse() throws IOException {
                while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                    if (tag == Tags.SYNC_APPLICATION_DATA) {
                        // Built from this parser, the inner one continues on the same input, as
                        // the expected order "inner" then "status 1" shows.
                        final Parser inner = new Parser(this) {
                            @Override
                            public boolean parse() throws IOException {
                                while (nextTag(Tags.SYNC_APPLICATION_DATA) != END) {
                                    seen.add(getValue());
                                }
                                return true;
                            }
                        };
                        // pushTag gives the inner parser the current element so its loop can stop
                        // at that element's end, and pop() is called on the outer one before the
                        // inner parse consumes that end.
                        inner.pushTag(tag);
                        pop();
                        inner.parse();
                    } else if (tag == Tags.SYNC_STATUS) {
                        // getValueInt reads the text "1" as the number 1.
                        seen.add("status " + getValueInt());
                    }
                }
                return true;
            }
        }.parse();
        assertEquals(List.of("inner", "status 1"), seen);
    }

    @Test
    public void emptyResponseAndUnbalancedRequestsAreRejected() throws IOException {
        try {
            // The exception comes from the constructor, before parse() is ever called.
            new Recorder(new byte[0]);
            fail("empty stream");
        } catch (Parser.EmptyStreamException expected) {
            // the caller treats this as "no changes"
        }
        try {
            // done() with one start() still open must throw IllegalStateException.
            new Serializer().start(Tags.SYNC_SYNC).done();
            fail("unclosed tag");
        } catch (IllegalStateException expected) {
            // a request must close every tag
        }
        final Serializer s = new Serializer();
        // Neither end() nor done() is called, so the bytes stop inside the second element.
        s.start(Tags.SYNC_SYNC).start(Tags.SYNC_COLLECTIONS);
        final Recorder truncated = new Recorder(s.toByteArray());
        try {
            // Reading runs out of data inside an open element and must throw IOException by the
            // third call at the latest.
            truncated.nextTag(Tags.SYNC_SYNC);
            truncated.nextTag(Tags.SYNC_SYNC);
            truncated.nextTag(Tags.SYNC_SYNC);
            fail("truncated document");
        } catch (IOException expected) {
            // the document ended inside an element
        }
    }

    @Test
    public void writeStringValueWritesOnlyPresentValues() throws IOException {
        final ContentValues cv = new ContentValues();
        cv.put("title", "Meeting");
        cv.put("description", "");
        final Serializer s = new Serializer();
        s.start(Tags.SYNC_APPLICATION_DATA);
        // title holds text, description holds an empty string and location is absent.
        s.writeStringValue(cv, "title", Tags.EMAIL_SUBJECT);
        s.writeStringValue(cv, "description", Tags.BASE_DATA);
        s.writeStringValue(cv, "location", Tags.EMAIL_TO);
        s.end().done();

        final Recorder r = new Recorder(s.toByteArray(), Tags.EMAIL_SUBJECT);
        r.parse();
        // Only the title was written, so an empty value is skipped just like a missing key.
        assertEquals(List.of("29", "148=Meeting"), r.seen);
    }
}
