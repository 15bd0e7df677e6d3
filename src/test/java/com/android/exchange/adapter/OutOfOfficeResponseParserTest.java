/*
 * Builds an answer document with the Serializer, feeds its bytes to OutOfOfficeResponseParser, and
 * checks the status, start time, reply text and enabled value that the parser exposes. A second
 * document holding only the outer element and one data value of "2" must make parse() return
 * false.
 */
package com.android.exchange.adapter;


import com.android.app.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.exchange.OutOfOfficeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** A Settings answer, as the server writes it, read into out-of-office settings. */
@RunWith(AppTestRunner.class)
public class OutOfOfficeResponseParserTest {

    @Test
    public void outOfOfficeAnswerIsReadIntoSettings() throws IOException {
        final Serializer s = new Serializer();
        // Tags are written by raw number. Each start() is closed by one end() before done(), and
        // tag() writes an element with no content.
        s.start(1157).data(1158, "1").start(1161).data(1158, "1").start(1159)
                .data(1162, "1").data(1163, "2026-01-01T00:00:00.000Z")
                .start(1165).tag(1167).data(1169, "1").data(1170, "Away").data(1171, "Text").end()
                .end().end().end().done();

        final OutOfOfficeResponseParser p =
                new OutOfOfficeResponseParser(new ByteArrayInputStream(s.toByteArray()));
        assertTrue(p.parse());
        final OutOfOfficeSettings settings = p.getOutOfOfficeSettings();
        assertEquals(1, settings.getStatus());
        assertEquals("2026-01-01T00:00:00.000Z", settings.getStartTime());
        // The reply text and its enabled value are both looked up under key 1.
        assertEquals("Away", settings.getOofMessage(1).getReplyMessage());
        assertEquals(1, settings.getOofMessage(1).getEnabled());

        final Serializer failed = new Serializer();
        // A minimal document: just the outer element with one data value, closed and finished.
        failed.start(1157).data(1158, "2").end().done();
        assertFalse(new OutOfOfficeResponseParser(
                new ByteArrayInputStream(failed.toByteArray())).parse());
    }
}
