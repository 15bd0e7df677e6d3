package com.android.email.activity.messageslist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener for long clicks on list items.
 */
public interface OnLongItemClickListener {
    /**
     * Arguments follow the same order as OnItemClickListener.
     */
    boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
}
