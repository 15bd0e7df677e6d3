package com.android.ex.chips;

/**
 * Interface for a Listener which listens for when the selected checkbox changes.
 */
public interface OnCheckedItemChangedListener {
    /**
     * Called when the selected item in a list changes.
     *
     * @param selectedPosition The index of the newly selected item.
     */
    void onCheckedItemChanged(int selectedPosition);
}
