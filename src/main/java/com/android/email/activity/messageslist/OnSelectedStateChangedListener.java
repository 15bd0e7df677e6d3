/*
 * Reports that a RecyclerView row's selection changed, passing the row view, position, id and the
 * new selected state.
 */
package com.android.email.activity.messageslist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnSelectedStateChangedListener {
    void onSelectedStateChanged(RecyclerView parent, View itemView, int position, long id, boolean selected);
}
