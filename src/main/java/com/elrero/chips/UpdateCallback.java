package com.elrero.chips;

import com.android.ex.chips.SearchResultItem;

import java.util.List;

/**
 * Receives the results of a recipient search (contacts, separators, directory entries).
 */
public interface UpdateCallback {
    void updateResults(List<? extends SearchResultItem> items);
}
