/*
 * Builds the calendar part of an EAS Sync request for one folder and hands the server's reply to a
 * calendar parser. setSyncOptions first clears the shared list of uploaded event ids. On a
 * non-initial sync it then writes the PIM options, sends a MeetingResponse for each answered
 * invitation, and lets the protocol handler for the version write the changed events, adding their
 * ids to that list. getParser passes the same list to CalendarSyncParser, so setSyncOptions has to
 * run before getParser in each round. A static helper removes one folder's calendar from the
 * provider.
 */
package com.android.exchange.eas;

import android.content.Context;
import android.database.Cursor;

import com.android.email.Controller;
import com.android.email.di.EmailComponent;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent.Message;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.adapter.AbstractSyncParser;
import com.android.exchange.adapter.CalendarSyncParser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.eas.protocolHandlers.EasCalendarProtocolHandlerBase;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.provider.CalendarContract.Attendees;
import com.elrero.androidcommon.provider.CalendarContract.Calendars;
import com.elrero.androidcommon.provider.CalendarContract.Events;
import com.elrero.androidcommon.utils.CalendarUtilities;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.inject.Inject;

import dagger.Component;

/**
 * A calendar folder's Sync: the options, then the events changed here since the last sync in the
 * protocol version's form; the parser stores the server's events in the calendar provider.
 */
public class EasSyncCalendar extends EasSyncCollectionTypeBase {
    private static final Logger L = Logger.create(EasSyncCalendar.class);

    @Inject Controller mController;

    /** Ids of the events sent in this round, shared with its parser. */
    private final ArrayList<Long> mUploadedEvents = new ArrayList<>();

    /*package*/ EasSyncCalendar() {
        // Dagger fills this object's @Inject fields at construction, using the EmailComponent held
        // by Holder as the dependency.
        DaggerEasSyncCalendar_BinderComponent.builder()
                .emailComponent(Holder.get(EmailComponent.class))
                .build()
                .inject(this);
    }

    @Override
    public int getTrafficFlag() {
        return 262144;
    }

    @Override
    public void setSyncOptions(Context context, Serializer s, double protocolVersion,
            Account account, Mailbox mailbox, boolean isInitialSync, int numWindows)
            throws IOException {
        // Cleared first, even on an initial sync, so this round's parser never sees event ids left
        // from an earlier round.
        mUploadedEvents.clear();
        // On the initial sync nothing is written, so the request carries no options, no answers
        // and no local changes.
        if (isInitialSync) {
            return;
        }
        // No filter, and body type "1" for the BodyPreference on 12.0 and later. The window is 25
        // per round without progress, capped at 512: numWindows 0 gives 25, 3 gives 75, and 30
        // gives 512 instead of 750.
        setPimSyncOptions(s, new OptionsData(null, protocolVersion,
                calculateWindowSize(numWindows), "1"));
        // Answers go out as their own MeetingResponse operations, each completed before the event
        // changes are written into this request.
        sendAnswers(context, account, mailbox);
        // The handler picked by protocol version writes Add, Change or Delete for the calendar's
        // dirty events and appends each sent id to mUploadedEvents, the list getParser later hands
        // on.
        EasCalendarProtocolHandlerBase.forVersion(protocolVersion, context,
                TimeZone.getDefault().getID(), mUploadedEvents).sendLocalChanges(s,
                CalendarSyncParser.eventsUri(account),
                CalendarSyncParser.getCalendarId(context, account, mailbox));
    }

    /**
     * The user's answers to invitations given here since the last sync, each as a MeetingResponse
     * for the calendar item (1 accept, 2 tentative, 3 decline); the events then go up as changed.
     */
    private static void sendAnswers(Context context, Account account, Mailbox mailbox) {
        // Picks this calendar's dirty events that already have a server id, are organized by
        // someone other than the account's own address, and carry an accepted, tentative or
        // declined self status. Events the user organizes, or has not answered, are not sent here.
        try (Cursor c = context.getContentResolver().query(CalendarSyncParser.eventsUri(account),
                new String[] {Events._SYNC_ID, Events.SELF_ATTENDEE_STATUS},
                Events.CALENDAR_ID + "=? AND " + Events.DIRTY + "=1 AND " + Events._SYNC_ID
                        + " IS NOT NULL AND " + Events.ORGANIZER + "<>? AND "
                        + Events.SELF_ATTENDEE_STATUS + " IN (?,?,?)",
                new String[] {String.valueOf(CalendarSyncParser.getCalendarId(context, account, mailbox)),
                        account.mEmailAddress, String.valueOf(Attendees.ATTENDEE_STATUS_ACCEPTED),
                        String.valueOf(Attendees.ATTENDEE_STATUS_TENTATIVE),
                        String.valueOf(Attendees.ATTENDEE_STATUS_DECLINED)}, null)) {
            // A null cursor is treated the same as no rows.
            while (c != null && c.moveToNext()) {
                // The response is keyed by a Message that carries only the event's server id.
                final Message item = new Message();
                item.mServerId = c.getString(0);
                final int status = c.getInt(1);
                // Accepted maps to 1, tentative to 2, and anything else to 3, which the query
                // limits to declined. For example, a tentative status sends 2.
                new EasMeetingResponse(context, account, item, mailbox,
                        status == Attendees.ATTENDEE_STATUS_ACCEPTED ? 1
                                : status == Attendees.ATTENDEE_STATUS_TENTATIVE ? 2 : 3)
                        .performOperation();
            }
        }
    }

    @Override
    public AbstractSyncParser getParser(Context context, Account account, Mailbox mailbox,
            InputStream is) throws IOException {
        // The parser gets the list filled while the request was written, so it can relate the
        // server's replies to the events just uploaded.
        return new CalendarSyncParser(context, context.getContentResolver(), is, mailbox, account,
                mUploadedEvents);
    }

    /** Deletes the account's calendar of that folder with all its events. */
    public static void wipeCalendarFromContentProvider(Context context, String emailAddress,
            String serverId) {
        try {
            // The selection matches both the account name and the folder's server id, so other
            // folders' calendars are kept. The sync-adapter form of the URI makes the delete run
            // as the sync adapter.
            context.getContentResolver().delete(CalendarUtilities.asSyncAdapter(
                    Calendars.CONTENT_URI, emailAddress, CalendarSyncParser.ACCOUNT_TYPE),
                    Calendars.ACCOUNT_NAME + "=? AND " + Calendars._SYNC_ID + "=?",
                    new String[] {emailAddress, serverId});
        } catch (IllegalArgumentException e) {
            // The IllegalArgumentException is taken to mean the calendar provider is off. It is
            // logged and the wipe is skipped rather than failing the caller.
            L.e("Calendar provider disabled; unable to wipe calendar.");
        }
    }

    @ActivityScope
    @Component(dependencies = EmailComponent.class)
    interface BinderComponent {
        void inject(EasSyncCalendar calendar);
    }
}
