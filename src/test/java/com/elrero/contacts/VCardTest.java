/*
 * Imports a two-card vCard through VCardService, reads the stored contacts back, then exports them
 * and compares the written bytes exactly. A second case gives the import an input that cannot be
 * read and expects a failure notification and no stored contacts. Both files are streams
 * registered on Robolectric's content resolver shadow for the URIs passed to the service. Each
 * service request is queued by its start call and then run on the test thread by
 * ContactsTestSupport.runStartedService.
 */
package com.elrero.contacts;


import com.android.app.AppTestRunner;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.elrero.androidcommon.provider.ContactsContract.Contacts;
import com.elrero.contacts.vcard.VCardService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** vCard import of a two-contact file and export back, through VCardService. */
@RunWith(AppTestRunner.class)
public class VCardTest {
    /**
     * The first card is version 2.1 with bare type parameters such as TEL;CELL. The second is
     * version 3.0, has an escaped semicolon in the family name, and has its number folded over two
     * lines: CRLF followed by a space, which unfolds to "+1 555 0101".
     */
    private static final String TWO = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Lee;Ann;;;\r\nFN:Ann Lee\r\n"
            + "TEL;CELL:+1 555 0100\r\nEMAIL;WORK:ann@example.com\r\nEND:VCARD\r\n"
            + "BEGIN:VCARD\r\nVERSION:3.0\r\nN:O\\;Neil;Bo;;;\r\nTEL;TYPE=HOME:+1 555 \r\n 0101\r\nEND:VCARD\r\n";

    private Application app;

    @Before
    public void setUp() {
        app = ContactsTestSupport.setUp();
    }

    /**
     * startImport only asks for the service; nothing is stored until runStartedService runs the
     * queued intent.
     */
    private void importFile(Uri in) {
        VCardService.startImport(app, in, ContactsTestSupport.ACCOUNT);
        ContactsTestSupport.runStartedService(app, VCardService.class);
    }

    @Test
    public void importsTwoContactsAndExportsThemBack() throws Exception {
        Uri in = Uri.parse("content://files/in.vcf");
        shadowOf(app.getContentResolver()).registerInputStream(in,
                new ByteArrayInputStream(TWO.getBytes(StandardCharsets.UTF_8)));
        importFile(in);

        // Sorting by display name fixes the order of the two rows. The second name shows the given
        // name first and the unescaped semicolon.
        try (Cursor c = app.getContentResolver().query(Contacts.CONTENT_URI, new String[]{Contacts.DISPLAY_NAME},
                null, null, Contacts.DISPLAY_NAME)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Ann Lee", c.getString(0));
            c.moveToNext();
            assertEquals("Bo O;Neil", c.getString(0));
        }
        assertEquals(List.of("2 contacts imported"), ContactsTestSupport.notifications(app));

        Uri out = Uri.parse("content://files/out.vcf");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(out, written);
        VCardService.startExport(app, out);
        ContactsTestSupport.runStartedService(app, VCardService.class);
        String exported = new String(written.toByteArray(), StandardCharsets.UTF_8);
        // Both cards come out as version 3.0 with FN before N, TYPE= parameters, the folded number
        // joined, and the semicolon escaped again in both FN and N.
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann Lee\r\nN:Lee;Ann;;;\r\nTEL;TYPE=CELL:+1 555 0100\r\n"
                + "EMAIL;TYPE=WORK:ann@example.com\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Bo O\\;Neil\r\nN:O\\;Neil;Bo;;;\r\nTEL;TYPE=HOME:+1 555 0101\r\n"
                + "END:VCARD\r\n", exported);
        assertEquals(List.of("2 contacts exported"), ContactsTestSupport.notifications(app)); // in place of the first
    }

    @Test
    public void unreadableFileIsReportedAsFailed() {
        Uri in = Uri.parse("content://files/broken.vcf");
        // Every read throws, so the import fails on its first byte.
        shadowOf(app.getContentResolver()).registerInputStream(in, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        });
        importFile(in);
        assertEquals(List.of(app.getString(R.string.contacts_vcard_failed)), ContactsTestSupport.notifications(app));
        // A failed import stores no contacts at all.
        try (Cursor c = app.getContentResolver().query(Contacts.CONTENT_URI, null, null, null, null)) {
            assertTrue(c.getCount() == 0);
        }
    }
}
