/*
 * Tests the composer's recipient adapter against contacts saved in the app. setUp starts an
 * Exchange stub server, opens the composer for an account tied to it, saves two contacts and takes
 * the adapter from the To field. filter runs the adapter's asynchronous filter and spins the main
 * looper until the filter reports back, so every assertion after it sees finished results. The
 * second test feeds directory results in by hand to check when a separator row is added.
 */
package com.elrero.chips;


import com.android.app.AppTestRunner;
import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.android.email.activity.MailScreensTestSupportKt;
import com.android.email.activity.MessageCompose;
import com.android.ex.chips.RecipientEntry;
import com.android.exchange.stub.EasStubServer;
import com.android.mi.email.R;
import com.elrero.androidcommon.provider.ContactsContract;
import com.elrero.contacts.ContactSaveService;
import com.elrero.search.Separator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The composer's recipient field (To) suggests the app's contacts by name or address. */
@RunWith(AppTestRunner.class)
public class ChipsViewTest {
    /**
     * The server is started in setUp and stopped in stopServer after each test, so no test leaves
     * it running.
     */
    private EasStubServer server;
    private Activity activity;
    private ChipsAdapter adapter;

    @Before
    public void setUp() throws Exception {
        server = new EasStubServer().addUser("user@test", "secret", "User").start();
        // This plain activity only launches the composer, and the composer is then built from the
        // intent it started.
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        // The account's directory (the stand-in's) is searched too; it has none of these names
        MessageCompose.actionCompose(screen, MailScreensTestSupportKt.insertStandInAccount(screen, server, "secret", 0).mId);
        activity = Robolectric.buildActivity(MessageCompose.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
        add("Alice Smith", "alice@example.com");
        add("Bob Stone", "bob@work.org");
        adapter = (ChipsAdapter) ((ChipsView) activity.findViewById(R.id.to)).getAdapter();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void add(String name, String email) {
        // Row order matters here: the name goes in the first row and the email in the third, with
        // the middle row left empty.
        ContentValues[] rows = {new ContentValues(), new ContentValues(), new ContentValues()};
        rows[0].put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        rows[2].put(ContactsContract.CommonDataKinds.Email.ADDRESS, email);
        ContactSaveService.save(activity.getContentResolver(), -1, "me@example.com", rows);
    }

    private void filter(String text) {
        // A one-element array lets the listener lambda set the flag, because a captured local must
        // be effectively final.
        boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        // Idles the main looper until the filter's callback fires, giving up after five seconds of
        // uptime so that the assertion below fails instead of the test hanging.
        for (long end = SystemClock.uptimeMillis() + 5000; !done[0] && SystemClock.uptimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    @Test
    public void suggestsContactsByNameOrAddress() {
        filter("ali");
        // Only one saved contact has "ali" in its name or address, so exactly one row is shown.
        assertEquals(1, adapter.getCount());
        RecipientEntry alice = (RecipientEntry) adapter.getItem(0);
        assertEquals("alice@example.com", alice.getDestination());
        // Converting the entry gives the name followed by the address in angle brackets.
        assertEquals("Alice Smith <alice@example.com>", adapter.getFilter().convertResultToString(alice).toString());
        TextView row = adapter.getView(0, null, null).findViewById(android.R.id.text2);
        assertEquals("alice@example.com", row.getText().toString());

        // This search matches the address domain, not the name.
        filter("work.org");
        assertEquals("Bob Stone", ((RecipientEntry) adapter.getItem(0)).getDisplayName());
        filter("nobody");
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void directoryResultsAddSeparatorsUnlessGalSearchIsOff() {
        filter("ali");
        // With GAL search off, the separator in the update adds no row, so only the earlier match
        // remains.
        adapter.setGalSearchOff(true);
        adapter.updateResults(Collections.singletonList(new Separator(Separator.Type.GAL)));
        assertEquals(1, adapter.getCount());

        adapter.setGalSearchOff(false);
        adapter.updateResults(Collections.singletonList(new Separator(Separator.Type.GAL)));
        // With GAL search on, the separator follows the contact row and is disabled, so it cannot
        // be picked.
        assertEquals(2, adapter.getCount());
        assertFalse(adapter.isSeparator(0));
        assertTrue(adapter.isSeparator(1));
        assertFalse(adapter.isEnabled(1));
    }
}
