package com.elrero.chips;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Filter;

import com.android.ex.chips.RecipientEntry;
import com.android.ex.chips.SearchResultItem;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Email;
import com.elrero.androidcommon.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests the app's contacts whose name or email address contains the typed text; a directory
 * search may add its results through updateResults.
 */
public class ChipsAdapter extends BaseChipsAdapter implements UpdateCallback {
    private final Context mContext;
    private boolean mGalSearchOff;
    private boolean mAllDomainSafe;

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

    @Override
    public void updateResults(List<? extends SearchResultItem> items) {
        if (mGalSearchOff) return;
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    List<RecipientEntry> searchContacts(CharSequence constraint) {
        List<RecipientEntry> result = new ArrayList<>();
        String like = "%" + constraint + "%";
        try (Cursor c = mContext.getContentResolver().query(Uri.withAppendedPath(Data.CONTENT_URI, "emails"),
                new String[]{Email.DISPLAY_NAME, Email.ADDRESS, Data.CONTACT_ID},
                "deleted=0 AND (" + Email.DISPLAY_NAME + " LIKE ? OR " + Email.ADDRESS + " LIKE ?)",
                new String[]{like, like}, Email.DISPLAY_NAME)) {
            while (c != null && c.moveToNext()) {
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
                List<RecipientEntry> entries = constraint == null || constraint.length() == 0
                        ? new ArrayList<>() : searchContacts(constraint);
                results.values = entries;
                results.count = entries.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mItems.clear();
                mItems.addAll((List<RecipientEntry>) results.values);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return resultValue instanceof RecipientEntry ? resultValue.toString() : "";
            }
        };
    }
}
