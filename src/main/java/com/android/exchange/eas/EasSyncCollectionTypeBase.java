package com.android.exchange.eas;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.adapter.AbstractSyncParser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;

import java.io.IOException;
import java.io.InputStream;

/**
 * What a Sync of one kind of collection (mail, notes, tasks, ...) adds to the common Sync command:
 * its options and local changes in the request, and the parser of the answer.
 */
public abstract class EasSyncCollectionTypeBase {
    public static final int MAX_WINDOW_SIZE = 512;
    private static final int PIM_WINDOW_SIZE = 25;

    /** The Options of a PIM collection. */
    public static class OptionsData {
        final String filter;
        final double protocolVersion;
        final int windowSize;
        final String bodyType;

        public OptionsData(String filter, double protocolVersion, int windowSize, String bodyType) {
            this.filter = filter;
            this.protocolVersion = protocolVersion;
            this.windowSize = windowSize;
            this.bodyType = bodyType;
        }
    }

    /** Traffic stats flag of this collection type, ORed to the account's. */
    public abstract int getTrafficFlag();

    /** Writes the collection's options and local changes into the open Collection element. */
    public abstract void setSyncOptions(Context context, Serializer s, double protocolVersion,
            Account account, Mailbox mailbox, boolean isInitialSync, int numWindows)
            throws IOException;

    public abstract AbstractSyncParser getParser(Context context, Account account,
            Mailbox mailbox, InputStream is) throws IOException;

    /** Runs after each round with its result code. */
    public void cleanup(Context context, Account account, int result) {
    }

    public void handleOtherError(int errorCode) {
    }

    /** Items asked for per round: grows with the rounds that came back without progress. */
    protected int calculateWindowSize(int numWindows) {
        return Math.min(PIM_WINDOW_SIZE * Math.max(numWindows, 1), MAX_WINDOW_SIZE);
    }

    protected void setPimSyncOptions(Serializer s, OptionsData data) throws IOException {
        s.tag(Tags.SYNC_DELETES_AS_MOVES).tag(Tags.SYNC_GET_CHANGES)
                .data(Tags.SYNC_WINDOW_SIZE, String.valueOf(data.windowSize))
                .start(Tags.SYNC_OPTIONS);
        if (data.filter != null) {
            s.data(Tags.SYNC_FILTER_TYPE, data.filter);
        }
        if (data.protocolVersion >= 12.0) {
            s.start(Tags.BASE_BODY_PREFERENCE).data(Tags.BASE_TYPE, data.bodyType)
                    .data(Tags.BASE_TRUNCATION_SIZE, String.valueOf(200 * 1024)).end();
        }
        s.end();
    }
}
