/*
 * Version 2 calendar handler that changes a few tag writers. It leaves out the organizer name and
 * e-mail for client-modified content. It converts bare line feeds in the location to CRLF, and it
 * writes the description as a single plain tag taken from the row values.
 */
package com.android.exchange.eas.protocolHandlers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.utility.Utility;
import com.android.exchange.adapter.Serializer;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class EasCalendarProtocolHandlerVersion2 extends EasCalendarProtocolHandlerBase {
    private static final Logger L = Logger.create(EasCalendarProtocolHandlerVersion2.class);

    public EasCalendarProtocolHandlerVersion2(Context context, ContentResolver cr,
            String calendarTimeZoneString, ArrayList<Long> events, ArrayList<Long>
            eventsForReload, ArrayList<EmailContent.Message> messages) {
        super(context, cr, calendarTimeZoneString, events, eventsForReload, messages);
    }

    @Override
    public void setOrganizerNameTag(Serializer serializer, String organizerName,
            boolean clientModifiedContent) throws IOException {
        // The organizer name is left out for client-modified content.
        if (!clientModifiedContent) {
            // Delegates to the base writer only when the content is not client-modified and the
            // name is non-null.
            if (organizerName != null) {
                super.setOrganizerNameTag(serializer, organizerName,
                        clientModifiedContent);
            }
        }
    }

    @Override
    public void setOrganizerEmailTag(Serializer serializer, ContentValues cv,
            boolean clientModifiedContent) throws IOException {
        // The organizer e-mail is left out for client-modified content.
        if (!clientModifiedContent) {
            // The organizer e-mail is read from cv under Events.ORGANIZER and written as tag 281.
            serializer.writeStringValue(cv, Events.ORGANIZER, 281);
        }
    }

    @Override
    public void setLocation(Serializer serializer, String location) throws IOException {
        // A null or empty location becomes "" and still goes to the base writer. A non-empty one
        // is converted, so "Room\nA" becomes "Room\r\nA".
        String value = "";

        // LOCATION is sent in carriage-return line-feed format.
        // If location is NULL, we'll assign an empty string value to it.
        if (!TextUtils.isEmpty(location)) {
            value = Utility.replaceBareLfWithCrlf(location);
        }
        super.setLocation(serializer, value);
    }

    @Override
    public void setCalendarDescription(Serializer serializer, ContentValues cv, String desc)
            throws IOException {
        // The desc argument is not used here. The text comes from cv's Events.DESCRIPTION and is
        // written as tag 267.
        serializer.writeStringValue(cv, Events.DESCRIPTION, 267);
    }
}
