package com.android.exchange.eas;

import android.content.Context;

import com.android.email.Controller;
import com.android.email.di.EmailComponent;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.adapter.AbstractSyncParser;
import com.android.exchange.adapter.CalendarSyncParser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.eas.protocolHandlers.EasCalendarProtocolHandlerBase;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.provider.CalendarContract.Calendars;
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
        mUploadedEvents.clear();
        if (isInitialSync) {
            return;
        }
        setPimSyncOptions(s, new OptionsData(null, protocolVersion,
                calculateWindowSize(numWindows), "1"));
        EasCalendarProtocolHandlerBase.forVersion(protocolVersion, context,
                TimeZone.getDefault().getID(), mUploadedEvents).sendLocalChanges(s,
                CalendarSyncParser.eventsUri(account),
                CalendarSyncParser.getCalendarId(context, account, mailbox));
    }

    @Override
    public AbstractSyncParser getParser(Context context, Account account, Mailbox mailbox,
            InputStream is) throws IOException {
        return new CalendarSyncParser(context, context.getContentResolver(), is, mailbox, account,
                mUploadedEvents);
    }

    /** Deletes the account's calendar of that folder with all its events. */
    public static void wipeCalendarFromContentProvider(Context context, String emailAddress,
            String serverId) {
        try {
            context.getContentResolver().delete(CalendarUtilities.asSyncAdapter(
                    Calendars.CONTENT_URI, emailAddress, CalendarSyncParser.ACCOUNT_TYPE),
                    Calendars.ACCOUNT_NAME + "=? AND " + Calendars._SYNC_ID + "=?",
                    new String[] {emailAddress, serverId});
        } catch (IllegalArgumentException e) {
            L.e("Calendar provider disabled; unable to wipe calendar.");
        }
    }

    @ActivityScope
    @Component(dependencies = EmailComponent.class)
    interface BinderComponent {
        void inject(EasSyncCalendar calendar);
    }
}
