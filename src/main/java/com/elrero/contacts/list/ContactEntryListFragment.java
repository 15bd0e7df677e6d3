/*
 * Subclasses supply the URI, the shown columns and a click handler. The view binds one or two
 * columns to the two text lines of a stock list item, through a SimpleCursorAdapter that starts
 * without a cursor. Each onResume runs a fresh query with _id added in front and rows sorted
 * case-insensitively by the first column. It swaps that cursor in and closes the old one.
 * onDestroyView swaps in null and closes the last cursor.
 */
package com.elrero.contacts.list;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.android.emailcommon.repository.DbContactsRepository;
import com.elrero.contacts.R;

import javax.inject.Inject;

/**
 * A list of contact rows from the app's contacts provider, queried again each time it resumes.
 */
public abstract class ContactEntryListFragment extends ContactEntryListFragmentBase {
    @Inject DbContactsRepository mDbContactsRepository;

    private SimpleCursorAdapter mAdapter;

    protected abstract Uri getUri();

    /** The columns shown: the first in the title line, the second (if any) below it. */
    protected abstract String[] getColumns();

    protected abstract void onItemClick(long id, Cursor cursor);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_list_fragment, container, false);
        ListView list = view.findViewById(R.id.contacts_list);
        list.setEmptyView(view.findViewById(R.id.contacts_empty));
        String[] columns = getColumns();
        // With one column only text1 is bound, so the second line stays empty.
        int[] to = columns.length > 1 ? new int[]{android.R.id.text1, android.R.id.text2} : new int[]{android.R.id.text1};
        mAdapter = new SimpleCursorAdapter(requireContext(), android.R.layout.simple_list_item_2, null, columns, to, 0);
        list.setAdapter(mAdapter);
        // For a cursor adapter, getItem returns the cursor moved to that position, and id is that
        // row's _id.
        list.setOnItemClickListener((parent, v, position, id) -> onItemClick(id, (Cursor) mAdapter.getItem(position)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String[] columns = getColumns();
        String[] projection = new String[columns.length + 1];
        // A cursor adapter needs a column named _id, so it goes first. For columns {name, email},
        // the projection is {_id, name, email}.
        projection[0] = "_id";
        System.arraycopy(columns, 0, projection, 1, columns.length);
        Cursor old = mAdapter.swapCursor(requireContext().getContentResolver().query(getUri(), projection,
                null, null, columns[0] + " COLLATE NOCASE"));
        // swapCursor hands back the old cursor without closing it, so it is closed here.
        if (old != null) old.close();
    }

    @Override
    public void onDestroyView() {
        // Releases the last query's cursor along with the view. onCreateView builds a new adapter
        // and onResume queries again when the view returns.
        Cursor old = mAdapter.swapCursor(null);
        if (old != null) old.close();
        super.onDestroyView();
    }
}
