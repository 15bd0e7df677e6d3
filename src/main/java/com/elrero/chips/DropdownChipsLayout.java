/*
 * Turns each search result into a row of a two-line list layout, reusing a recycled row when one
 * is given. A recipient entry of the entry type shows its name over its address. Every other item
 * becomes a one-line title tinted with the colour passed in: the local-contacts title for a local
 * separator, the directory title for anything else.
 */
package com.elrero.chips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ex.chips.RecipientEntry;
import com.android.ex.chips.SearchResultItem;
import com.elrero.search.Separator;

/**
 * Builds the rows of the recipient dropdown: name and address for an entry, a coloured title for
 * a separator.
 */
public class DropdownChipsLayout {
    private final LayoutInflater mInflater;
    private final Context mContext;
    private final int mSeparatorColor;

    public DropdownChipsLayout(LayoutInflater inflater, Context context, int separatorColor) {
        mInflater = inflater;
        mContext = context;
        mSeparatorColor = separatorColor;
    }

    /**
     * Rows are recycled between entries and separators, so each branch sets the title text, the
     * title colour and the subtitle visibility every time. Skipping one would leave the other
     * kind's look on the row.
     */
    public View bindView(View convertView, ViewGroup parent, SearchResultItem item) {
        View view = convertView != null ? convertView
                : mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        TextView title = view.findViewById(android.R.id.text1);
        TextView subtitle = view.findViewById(android.R.id.text2);
        if (item instanceof RecipientEntry && ((RecipientEntry) item).getViewType() == RecipientEntry.ViewType.ENTRY) {
            RecipientEntry entry = (RecipientEntry) item;
            // A null display name falls back to the address, so the title never keeps text from an
            // earlier row.
            title.setText(entry.getDisplayName() != null ? entry.getDisplayName() : entry.getDestination());
            title.setTextColor(subtitle.getTextColors());
            subtitle.setText(entry.getDestination());
            subtitle.setVisibility(View.VISIBLE);
        } else {
            title.setText(item instanceof Separator && ((Separator) item).getType() == Separator.Type.LOCAL
                    ? mContext.getString(com.elrero.contacts.R.string.chips_local_contacts) : mContext.getString(com.elrero.contacts.R.string.chips_directory));
            title.setTextColor(mSeparatorColor);
            subtitle.setVisibility(View.GONE);
        }
        return view;
    }
}
