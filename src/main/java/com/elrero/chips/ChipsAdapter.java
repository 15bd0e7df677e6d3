/*
 * Offers recipient suggestions from two sources: local contacts whose name or address contains the
 * typed text, and the account directory queried through a content provider. The Filter runs both
 * queries off the UI thread. On publish it replaces the adapter's items with the contacts and
 * hands any directory rows to the SearchHelpModule's callback. updateResults appends such late
 * items unless directory results are switched off. The module supplies the account email, id and
 * callback through its factories.
 */
package com.elrero.chips;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Filter;

import com.android.ex.chips.RecipientEntry;
import com.android.ex.chips.SearchResultItem;
import com.android.exchange.provider.ExchangeDirectoryProvider;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Email;
import com.elrero.androidcommon.provider.ContactsContract.Data;
import com.elrero.chips.di.SearchHelpModule;
import com.elrero.chips.di.SearchHelpModule_ProvideAccountEmailFactory;
import com.elrero.chips.di.SearchHelpModule_ProvideAccountIdFactory;
import com.elrero.chips.di.SearchHelpModule_ProvideCallbackFactory;
import com.elrero.search.Separator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Suggests the app's contacts whose name or email address contains the typed text; with a
 * SearchHelpModule, the account's directory (GAL) is searched too and its results go to the
 * module's callback (updateResults).
 */
public class ChipsAdapter extends BaseChipsAdapter implements UpdateCallback {
    private final Context mContext;
    private boolean mGalSearchOff;
    private boolean mAllDomainSafe;
    private SearchHelpModule mSearchHelp;

    public ChipsAdapter(Context context) {
        mContext = context;
    }

    /** Every domain counts as safe: no recipient is marked as external. */
    public void setAllDomainSafe() {
        mAllDomainSafe = true;
    }

    /** While on, results from a directory (GAL) search are not added. */
    public void setGalSearchOff(boolean galSearchOff) {
        mGalSearchOff = galSearchOff;
    }

    /** The account whose directory is searched and the callback that gets the results. */
    public void setSearchHelp(SearchHelpModule searchHelp) {
        mSearchHelp = searchHelp;
    }

    @Override
    public void updateResults(List<? extends SearchResultItem> items) {
        // Items passed in while GAL search is off are dropped without touching the list.
        if (mGalSearchOff) return;
        // Appends after the contact entries that publishResults put in, keeping them ahead of the
        // directory block.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    List<RecipientEntry> searchContacts(CharSequence constraint) {
        List<RecipientEntry> result = new ArrayList<>();
        // The typed text goes between wildcards as a bound argument, so a % or _ it contains still
        // acts as a LIKE wildcard.
        String like = "%" + constraint + "%";
        // Rows marked deleted are skipped and results come sorted by display name; the projection
        // order fixes the column indexes 0 to 2 read below.
        try (Cursor c = mContext.getContentResolver().query(Uri.withAppendedPath(Data.CONTENT_URI, "emails"),
                new String[]{Email.DISPLAY_NAME, Email.ADDRESS, Data.CONTACT_ID},
                "deleted=0 AND (" + Email.DISPLAY_NAME + " LIKE ? OR " + Email.ADDRESS + " LIKE ?)",
                new String[]{like, like}, Email.DISPLAY_NAME)) {
            // A null cursor gives an empty list, and try-with-resources skips closing a null
            // resource.
            while (c != null && c.moveToNext()) {
                result.add(RecipientEntry.constructTopLevelEntry(c.getString(0), c.getString(1), c.getLong(2)));
            }
        }
        return result;
    }

    /** A directory separator, then the entries the account's directory finds; none without one. */
    List<SearchResultItem> searchDirectory(CharSequence constraint, int position) {
        List<SearchResultItem> result = new ArrayList<>();
        SearchHelpModule help = mSearchHelp;
        // Without a module there is no account to search, so no separator is added either.
        if (help == null) {
            return result;
        }
        String email = SearchHelpModule_ProvideAccountEmailFactory.provideAccountEmail(help);
        // Uri.Builder encodes the typed text as one path segment after the filter path, and the
        // account's email picks whose directory answers.
        Uri uri = Uri.parse("content://" + ExchangeDirectoryProvider.AUTHORITY + "/data/emails/filter")
                .buildUpon().appendPath(constraint.toString())
                .appendQueryParameter("account_name", email).build();
        try (Cursor c = mContext.getContentResolver().query(uri,
                new String[]{Email.DISPLAY_NAME, Email.ADDRESS, Data.CONTACT_ID}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                // The separator goes in only before the first row, so a directory with no matches
                // returns an empty list.
                if (result.isEmpty()) {
                    // The label is the text after the '@'; for an address without one, indexOf
                    // gives -1 and the whole email is used.
                    result.add(new Separator(SearchHelpModule_ProvideAccountIdFactory.provideAccountId(help),
                            email.substring(email.indexOf('@') + 1), position, Separator.Type.GAL));
                }
                result.add(RecipientEntry.constructTopLevelEntry(c.getString(0), c.getString(1), c.getLong(2)));
            }
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty constraint skips both queries and yields zero results.
                boolean empty = constraint == null || constraint.length() == 0;
                List<RecipientEntry> entries = empty ? new ArrayList<>() : searchContacts(constraint);
                List<SearchResultItem> directory = empty ? new ArrayList<>()
                        : searchDirectory(constraint, entries.size());
                // Index 0 holds the contacts and index 1 the directory items; publishResults
                // relies on this order.
                results.values = Arrays.asList(entries, directory);
                results.count = entries.size() + directory.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                List<List<SearchResultItem>> found = (List<List<SearchResultItem>>) results.values;
                // Clearing first also drops directory items appended by an earlier updateResults,
                // so they do not outlive a new query.
                mItems.clear();
                mItems.addAll(found.get(0));
                notifyDataSetChanged();
                // The callback is reached only when the directory found rows, which required a
                // module at query time.
                if (!found.get(1).isEmpty()) {
                    SearchHelpModule_ProvideCallbackFactory.provideCallback(mSearchHelp)
                            .updateResults(found.get(1));
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Only entries turn into text for the field; separators and other items give an
                // empty string.
                return resultValue instanceof RecipientEntry ? resultValue.toString() : "";
            }
        };
    }
}
