/*
 * Calendar handler for protocol versions 12 and 14 that adds no overrides. It only passes its
 * constructor arguments to the base, so every tag writer is inherited.
 */
package com.android.exchange.eas.protocolHandlers;

import android.content.ContentResolver;
import android.content.Context;

import com.android.emailcommon.provider.EmailContent;
import com.elrero.logger.Logger;

import java.util.ArrayList;

public class EasCalendarProtocolHandlerVersion12And14 extends EasCalendarProtocolHandlerBase {
    private static final Logger L =
            Logger.create(EasCalendarProtocolHandlerVersion12And14.class);

    public EasCalendarProtocolHandlerVersion12And14(Context context, ContentResolver cr,
            String calendarTimeZoneString, ArrayList<Long> events, ArrayList<Long>
            eventsForReload, ArrayList<EmailContent.Message> messages) {
        super(context, cr, calendarTimeZoneString, events, eventsForReload, messages);
    }
}
