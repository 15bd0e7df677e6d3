/*
 * Runs a calendar round trip against an Exchange stub server started fresh for each test and
 * stopped after it. The test points an account at the server's port and syncs folders, then the
 * calendar mailbox through syncCalendar. It saves an event through the editor's helper and syncs
 * it up. It then deletes the local events, resets the calendar's sync key and syncs again, first
 * through a provider that turns batches down and then normally. titles reads what is left in the
 * provider at each step.
 */
package com.elrero.calendar;


import com.android.app.AppTestRunner;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import com.android.app.EmailPlus;
import com.android.email.activity.setup.AccountSettingsUtils;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.adapter.RejectingProvider;
import com.android.exchange.eas.EasFolderSync;
import com.android.exchange.eas.EasSync;
import com.android.exchange.stub.EasStubServer;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.calendar.event.EditEventHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Events travel through the stand-in Exchange server on 127.0.0.1: one made on this device is sent
 * up, and after the local calendar is wiped a fresh sync brings it back into the provider.
 */
@RunWith(AppTestRunner.class)
@Config(application = EmailPlus.class)
public class CalendarStandInSyncTest {
    private final Context mContext = ApplicationProvider.getApplicationContext();
    private EasStubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new EasStubServer().addUser("alice@test", "secret", "Alice Adams").start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Looks the calendar mailbox up again on each call, so the sync runs with the sync key as last
     * stored; returns the EasSync result code.
     */
    private int syncCalendar(Account account) {
        Mailbox calendar = Mailbox.restoreMailboxOfType(mContext, account.mId, Mailbox.TYPE_CALENDAR);
        return new EasSync(mContext, account, calendar).performOperation();
    }

    /**
     * Each undeleted title, sorted by title and followed by a semicolon. One event called Kickoff
     * gives "Kickoff;", and none gives an empty string.
     */
    private String titles() {
        try (Cursor c = mContext.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{"title"}, "deleted = 0", null, "title")) {
            StringBuilder sb = new StringBuilder();
            while (c.moveToNext()) {
                sb.append(c.getString(0)).append(';');
            }
            return sb.toString();
        }
    }

    @Test
    public void eventsFromTheServerAppearInTheCalendar() {
        Account account = new Account();
        account.mEmailAddress = "alice@test";
        account.mDisplayName = "alice@test";
        account.mProtocolVersion = "14.1";
        account.mColor = 0xFF43A047; // as activation gives it
        HostAuth recv = account.getOrCreateHostAuthRecv(mContext);
        recv.setLogin("alice@test", "secret");
        // Connects over eas to the port the stub server took when started.
        recv.setConnection("eas", "127.0.0.1", mServer.port(), 0, null, null, null);
        AccountSettingsUtils.commitSettings(mContext, account);
        // The folder sync must succeed first, since it creates the calendar mailbox that
        // syncCalendar looks up.
        assertEquals(0, new EasFolderSync(mContext, account).performOperation());
        assertEquals(EasSync.RESULT_DONE, syncCalendar(account));
        // the account's calendar takes the account's colour, which its events are drawn in
        try (Cursor c = mContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars.CALENDAR_COLOR}, null, null, null)) {
            c.moveToFirst();
            assertEquals(0xFF43A047, c.getInt(0));
        }

        // The next whole hour: 10:37 floors to 10:00, and adding one hour gives 11:00. The event
        // runs an hour from there.
        long start = System.currentTimeMillis() / 3_600_000L * 3_600_000L + 3_600_000L;
        EditEventHelper helper = new EditEventHelper(mContext, null);
        CalendarEventModel model = helper.newModel(start, start + 3_600_000L, false);
        model.mTitle = "Kickoff";
        helper.saveEvent(model);
        // This round sends the locally saved event up, leaving one item in alice's server
        // calendar.
        assertEquals(EasSync.RESULT_DONE, syncCalendar(account));
        assertEquals(1, mServer.user("alice@test").folder(EasStubServer.CALENDAR).size());

        // the device forgets its events and starts the calendar sync over
        mContext.getContentResolver().delete(CalendarTestSupport.INSTANCE.asSyncAdapter(
                CalendarContract.Events.CONTENT_URI), null, null);
        assertEquals("", titles());
        Mailbox calendar = Mailbox.restoreMailboxOfType(mContext, account.mId, Mailbox.TYPE_CALENDAR);
        ContentValues restart = new ContentValues();
        // A sync key of "0" makes the next round start the calendar over, as an initial Exchange
        // ActiveSync sync does.
        restart.put("syncKey", "0");
        calendar.update(mContext, restart);
        // a batch the calendar turns down fails the round and keeps the old key: the events come again
        assertEquals(EasSync.RESULT_NETWORK_PROBLEM,
                (int) RejectingProvider.rejecting(CalendarContract.AUTHORITY, () -> syncCalendar(account)));
        // Two clean rounds follow, and only after them is the event back in the provider, its
        // title alone in the list.
        assertEquals(EasSync.RESULT_DONE, syncCalendar(account));
        assertEquals(EasSync.RESULT_DONE, syncCalendar(account));
        assertEquals("Kickoff;", titles());
    }
}
