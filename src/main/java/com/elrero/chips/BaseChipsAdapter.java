/*
 * Backs a recipient dropdown with an item list that subclasses fill, leaving each row's drawing to
 * a DropdownChipsLayout set beforehand and keeping separator rows unselectable.
 */
package com.elrero.chips;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filterable;

import com.android.ex.chips.RecipientEntry;
import com.android.ex.chips.SearchResultItem;
import com.elrero.search.Separator;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions of a recipient field: entries and separators, drawn by a DropdownChipsLayout.
 */
public abstract class BaseChipsAdapter extends BaseAdapter implements Filterable {
    protected final List<SearchResultItem> mItems = new ArrayList<>();
    private DropdownChipsLayout mDropdownChipLayouter;

    public void setDropdownChipLayouter(DropdownChipsLayout dropdownChipLayouter) {
        mDropdownChipLayouter = dropdownChipLayouter;
    }

    public boolean isSeparator(int position) {
        // Items that are not Separators are cast to RecipientEntry; an entry whose view type is
        // not ENTRY also counts as a separator row.
        return mItems.get(position) instanceof Separator
                || ((RecipientEntry) mItems.get(position)).getViewType() != RecipientEntry.ViewType.ENTRY;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSeparator(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public SearchResultItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // setDropdownChipLayouter must have been called before the first row is drawn.
        return mDropdownChipLayouter.bindView(convertView, parent, mItems.get(position));
    }
}
