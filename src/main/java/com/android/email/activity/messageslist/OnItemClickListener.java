/*
 * Receives a click on a RecyclerView row, with its view, adapter position and id.
 */
package com.android.email.activity.messageslist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener {
    void onItemClick(RecyclerView parent, View view, int position, long id);
}
