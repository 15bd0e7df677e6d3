/*
 * Runs the contacts screens through Robolectric after ContactsTestSupport.setUp: the list tab, the
 * contact screen, the editor, vCard import and sharing, and a full two-way sync against an
 * Exchange stub server. contactsTab builds the list activity and idles the main looper before the
 * list is read, and title reads a row's first text line through the adapter. save presses the menu
 * item and then runs the save service that press started, so the data is in the provider before a
 * test reads it. In the sync test, local changes request an expedited sync, and the test passes
 * that request's extras to the next sync run.
 */
package com.elrero.contacts;


import com.android.app.AppTestRunner;
import android.app.Application;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.email.activity.MailScreensTestSupportKt;
import com.android.email.service.MailService;
import com.android.emailcommon.provider.Account;
import com.android.exchange.adapter.Tags;
import com.android.exchange.stub.EasStubServer;
import com.elrero.androidcommon.provider.ContactsContract.Contacts;
import com.elrero.androidcommon.provider.ContactsContract.RawContacts;
import com.elrero.contacts.activities.ContactEditorActivity;
import com.elrero.contacts.activities.PeopleActivity;
import com.elrero.contacts.quickcontact.QuickContactActivity;
import com.elrero.contacts.vcard.ShareVCardActivity;
import com.elrero.contacts.vcard.VCardService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab, the contact screen, the editor and sharing, as the app's wiring runs them. */
@RunWith(AppTestRunner.class)
public class ContactsScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = ContactsTestSupport.setUp();
    }

    private ListView contactsTab() {
        // Idling after setup runs the pending main-looper work, so the adapter holds the contacts
        // when it is read.
        PeopleActivity activity = Robolectric.buildActivity(PeopleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.contacts_list);
    }

    @Test
    public void contactsTabListsContactsAndOpensOne() {
        long bob = ContactsTestSupport.addContact(app.getContentResolver(), "Bob Stone", "", "bob@example.com");
        ContactsTestSupport.addContact(app.getContentResolver(), "Alice Smith", "555", "");
        ListView list = contactsTab();
        // Both contacts are listed in name order, so the contact added second comes first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Alice Smith", title(list, 0));
        assertEquals("Bob Stone", title(list, 1));

        // Clicking position 1 opens the contact added first, and the started intent carries that
        // contact's URI.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(QuickContactActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ContentUris.withAppendedId(Contacts.CONTENT_URI, bob), opened.getData());
    }

    @Test
    public void contactsSyncOnTheirOwnBothWaysAndOnce() throws Exception {
        EasStubServer server = new EasStubServer().addUser("user@test", "secret", "User").start();
        try {
            // addItem returns the server id of the new item, which the test uses later to read its
            // fields back.
            String carol = server.addItem("user@test", EasStubServer.CONTACTS, Map.of(Tags.CONTACTS_FIRST_NAME, "Carol",
                    Tags.CONTACTS_LAST_NAME, "Clark", Tags.CONTACTS_HOME_PHONE, "555-0100"));
            server.addItem("user@test", EasStubServer.CONTACTS, Map.of(Tags.CONTACTS_FIRST_NAME, "Dan"));
            Account account = MailScreensTestSupportKt.insertStandInAccount(app, server, "secret", 0);
            MailService.setupAccountManagerAccount(app, account, true, true, false, false, true, true, false, false);
            android.accounts.Account am = account.getAccountManagerAccount("com.mi.exchange");
            // Registering the account with the account manager must switch on automatic contacts
            // sync, and this checks that it did.
            assertTrue(ContentResolver.getSyncAutomatically(am, ContactsTestSupport.contactsSyncAuthority(app)));
            // The first sync pulls in both server contacts, so the list shows two, in name order.
            ContactsTestSupport.runContactsSync(app, am, new Bundle());
            ListView list = contactsTab();
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("Carol Clark", title(list, 0));

            // Made and changed in the editor, they go up whole on the sync the change asks for
            ContactEditorActivity create = editor(new Intent(Intent.ACTION_INSERT, null, app, ContactEditorActivity.class));
            type(create, R.id.contacts_editor_name, "Erin Eve");
            type(create, R.id.contacts_editor_phone, "555-0102");
            type(create, R.id.contacts_editor_email, "erin@test");
            save(create);
            // Position 0 of the list built before the editor changes is the first pulled contact,
            // and its id opens the editor on that contact.
            ContactEditorActivity edit = editor(new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(
                    RawContacts.CONTENT_URI, list.getAdapter().getItemId(0)), app, ContactEditorActivity.class));
            assertEquals("Carol Clark", ((EditText) edit.findViewById(R.id.contacts_editor_name)).getText().toString());
            type(edit, R.id.contacts_editor_phone, "555-0199");
            save(edit);
            // The vCard import adds one more local contact next to the two editor changes.
            VCardService.importVCards(app.getContentResolver(), new ByteArrayInputStream(
                    "BEGIN:VCARD\r\nFN:Fay Fox\r\nTEL:555-0103\r\nEND:VCARD\r\n".getBytes(StandardCharsets.UTF_8)), "user@test");
            // The sync that the local changes requested is read back from the shadow resolver and
            // must be expedited; its extras then drive the upload.
            Bundle upload = ShadowContentResolver.getStatus(am, ContactsTestSupport.contactsSyncAuthority(app)).syncExtras;
            assertTrue(upload.getBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED));
            ContactsTestSupport.runContactsSync(app, am, upload);
            EasStubServer.Folder folder = server.user("user@test").folder(EasStubServer.CONTACTS);
            // Two pulled contacts plus two created locally make four, so the edited contact was
            // updated in place and not duplicated.
            assertEquals(4, folder.size());
            // Only the phone was edited, yet the last name is still on the server, so the whole
            // contact was uploaded.
            assertEquals("555-0199", folder.field(carol, Tags.CONTACTS_HOME_PHONE));
            assertEquals("Clark", folder.field(carol, Tags.CONTACTS_LAST_NAME));
            String erin = sourceId("Erin Eve");
            assertEquals("Eve", folder.field(erin, Tags.CONTACTS_LAST_NAME));
            // The editor's phone field is stored as the mobile number, while the vCard's TEL
            // becomes the home number below.
            assertEquals("555-0102", folder.field(erin, Tags.CONTACTS_MOBILE_PHONE));
            assertEquals("erin@test", folder.field(erin, Tags.CONTACTS_EMAIL1_ADDRESS));
            assertEquals("Fay", folder.field(sourceId("Fay Fox"), Tags.CONTACTS_FIRST_NAME));
            assertEquals("555-0103", folder.field(sourceId("Fay Fox"), Tags.CONTACTS_HOME_PHONE));

            ContactsTestSupport.runContactsSync(app, am, new Bundle()); // a second sync changes nothing
            assertEquals(4, folder.size());
            // The round trip leaves four contacts on the device as well, with none duplicated.
            assertEquals(4, contactsTab().getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    /** The server id a contact of this name took. */
    private String sourceId(String displayName) {
        // Filters raw contacts by display name and returns the first match, or null when none
        // matches.
        try (android.database.Cursor c = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{"sourceid"},
                Contacts.DISPLAY_NAME + "=?", new String[]{displayName}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String title(ListView list, int position) {
        // Builds a new row view for the position and reads its text1 line.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1))
                .getText().toString();
    }

    @Test
    public void contactScreenShowsNameAndDetails() {
        long id = ContactsTestSupport.addContact(app.getContentResolver(), "Alice Smith", "555", "alice@example.com");
        QuickContactActivity activity = Robolectric.buildActivity(QuickContactActivity.class,
                new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Contacts.CONTENT_URI, id))).setup().get();

        assertEquals("Alice Smith", ((TextView) activity.findViewById(R.id.contact_name)).getText().toString());
        String details = ((TextView) activity.findViewById(R.id.contact_details)).getText().toString();
        // The whole details text is the failure message, so a failed check shows what the screen
        // held.
        assertTrue(details, details.contains("555") && details.contains("alice@example.com"));
    }

    private ContactEditorActivity editor(Intent intent) {
        return Robolectric.buildActivity(ContactEditorActivity.class, intent).setup().get();
    }

    private static void type(ContactEditorActivity editor, int field, String text) {
        ((EditText) editor.findViewById(field)).setText(text);
    }

    /** Presses save and runs the save service the editor started, as the system would. */
    private void save(ContactEditorActivity editor) {
        // clickMenuItem returns false when the menu has no such item, so a missing save action
        // fails here.
        assertTrue(shadowOf(editor).clickMenuItem(R.id.contacts_menu_save));
        // Runs the save service the click started, so the data is written before the test reads it
        // back.
        ContactsTestSupport.runStartedService(app, ContactSaveService.class);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editorCreatesThenEditsAContact() {
        ContactEditorActivity create = editor(new Intent(Intent.ACTION_INSERT, null, app, ContactEditorActivity.class));
        type(create, R.id.contacts_editor_name, "Carol King");
        type(create, R.id.contacts_editor_email, "carol@example.com");
        save(create);

        long id;
        try (android.database.Cursor c = app.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[]{RawContacts._ID}, null, null, null)) {
            // Exactly one raw contact exists after the save, so its id belongs to the new contact.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            id = c.getLong(0);
        }
        // load returns name, phone and email in that order, with an empty string for a field that
        // is not set.
        assertArrayEquals(new String[]{"Carol King", "", "carol@example.com"},
                ContactSaveService.load(app.getContentResolver(), id));

        ContactEditorActivity edit = editor(new Intent(Intent.ACTION_EDIT,
                ContentUris.withAppendedId(RawContacts.CONTENT_URI, id), app, ContactEditorActivity.class));
        assertEquals("carol@example.com",
                ((EditText) edit.findViewById(R.id.contacts_editor_email)).getText().toString());
        type(edit, R.id.contacts_editor_phone, "777");
        // Clearing the email in the editor removes it on save, as the final load shows.
        type(edit, R.id.contacts_editor_email, "");
        save(edit);

        assertArrayEquals(new String[]{"Carol King", "777", ""}, ContactSaveService.load(app.getContentResolver(), id));
    }

    @Test
    public void emptyNewContactIsDiscarded() {
        ContactEditorActivity create = editor(new Intent(Intent.ACTION_INSERT, null, app, ContactEditorActivity.class));
        // A name made only of spaces counts as empty.
        type(create, R.id.contacts_editor_name, "   ");
        assertTrue(shadowOf(create).clickMenuItem(R.id.contacts_menu_save));

        // No save service is started for an empty contact; the editor shows a toast and finishes
        // instead.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.contacts_empty_discarded), ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
        // save itself also rejects a contact made of one empty row and returns -1 instead of an
        // id.
        assertEquals(-1, ContactSaveService.save(app.getContentResolver(), -1, ContactsTestSupport.ACCOUNT,
                new android.content.ContentValues[]{new android.content.ContentValues()}));
    }

    @Test
    public void shareSendsTheContactAsVCard() {
        long id = ContactsTestSupport.addContact(app.getContentResolver(), "Alice Smith", "555", "alice@example.com");
        // Only create runs here, because the chooser has already been started by the time create
        // finishes.
        ActivityController<ShareVCardActivity> controller = Robolectric.buildActivity(ShareVCardActivity.class,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, id))).create();

        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the vCard as text with CRLF line
        // endings.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/x-vcard", send.getType());
        String vcard = send.getStringExtra(Intent.EXTRA_TEXT);
        // The card types the phone as CELL and the email as WORK.
        assertTrue(vcard, vcard.startsWith("BEGIN:VCARD\r\n") && vcard.contains("FN:Alice Smith\r\n")
                && vcard.contains("TEL;TYPE=CELL:555\r\n") && vcard.contains("EMAIL;TYPE=WORK:alice@example.com\r\n"));
    }
}
