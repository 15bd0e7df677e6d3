/*
 * Looks up entries in the global address list: the request asks the GAL store for entries matching
 * the filter in the range mStart to mStart + mLimit - 1, with pictures when asked. handleResponse
 * parses the answer flat, opening a new map in result.galData at each Properties element and
 * filling it with the known fields that follow, while Total goes to result.total. Callers read the
 * public result after performOperation; the return is RESULT_OK only when the answer's Status is
 * 1.
 */
package com.android.exchange.eas;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.Parser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/** Search of the global address list: entries matching a query, a range of them at a time. */
public class EasSearchGal extends EasOperation {
    /**
     * Success value returned when the answer's Status is 1; failures use the negative base codes.
     */
    public static final int RESULT_OK = 1;

    /** The found entries (fields by name, e.g. "displayName", "emailAddress") and the total. */
    public static class GalResult {
        public final List<Map<String, String>> galData = new ArrayList<>();
        public int total;
    }

    private final String mFilter;
    private final int mLimit;
    private final int mStart;
    private final boolean mPictures;
    /**
     * Filled in place by handleResponse and never cleared, so each run adds its entries to the
     * same list.
     */
    public final GalResult result = new GalResult();

    public EasSearchGal(Context context, Account account, String filter, int limit, int start,
            boolean pictures) {
        super(context, account);
        mFilter = filter;
        mLimit = limit;
        mStart = start;
        mPictures = pictures;
    }

    @Override
    protected String getCommand() {
        return "Search";
    }

    @Override
    protected RequestBody getRequestEntity() throws IOException {
        final Serializer s = new Serializer();
        // Example: start 0 with limit 20 gives range 0-19.
        s.start(Tags.SEARCH_SEARCH).start(Tags.SEARCH_STORE)
                .data(Tags.SEARCH_NAME, "GAL").data(Tags.SEARCH_QUERY, mFilter)
                .start(Tags.SEARCH_OPTIONS)
                .data(Tags.SEARCH_RANGE, mStart + "-" + (mStart + mLimit - 1));
        if (mPictures) {
            // The picture cap equals the page size, allowing one picture per requested entry.
            s.start(Tags.SEARCH_PICTURE).data(Tags.SEARCH_MAX_PICTURES, String.valueOf(mLimit)).end();
        }
        s.end().end().end().done();
        return makeEntity(s);
    }

    @Override
    protected int handleResponse(final EasResponse response) throws IOException {
        // A one-element array lets the anonymous parser write the status that this method reads
        // afterwards.
        final int[] status = {0};
        new Parser(response.getInputStream()) {
            private Map<String, String> mEntry;

            @Override
            public boolean parse() throws IOException {
                while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                    // field maps a GAL tag to its key and returns null for other tags, which are
                    // then ignored.
                    final String field = field(tag);
                    if (tag == Tags.SEARCH_STATUS) {
                        status[0] = getValueInt();
                    } else if (tag == Tags.SEARCH_TOTAL) {
                        result.total = getValueInt();
                    } else if (tag == Tags.SEARCH_PROPERTIES) {
                        mEntry = new HashMap<>();
                        result.galData.add(mEntry);
                    } else if (field != null && mEntry != null) {
                        mEntry.put(field, getValue());
                    }
                }
                return true;
            }
        }.parse();
        // A missing Status leaves 0, which gives -99 even if entries were parsed.
        return status[0] == 1 ? RESULT_OK : RESULT_OTHER_FAILURE;
    }

    /**
     * Maps each known GAL tag to its key in the entry maps; the plain phone tag is stored as
     * workPhone.
     */
    private static String field(int tag) {
        switch (tag) {
            case Tags.GAL_DISPLAY_NAME: return "displayName";
            case Tags.GAL_EMAIL_ADDRESS: return "emailAddress";
            case Tags.GAL_FIRST_NAME: return "firstName";
            case Tags.GAL_LAST_NAME: return "lastName";
            case Tags.GAL_PHONE: return "workPhone";
            case Tags.GAL_HOME_PHONE: return "homePhone";
            case Tags.GAL_MOBILE_PHONE: return "mobilePhone";
            case Tags.GAL_OFFICE: return "office";
            case Tags.GAL_TITLE: return "title";
            case Tags.GAL_COMPANY: return "company";
            case Tags.GAL_ALIAS: return "alias";
            default: return null;
        }
    }
}
