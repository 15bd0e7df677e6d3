package com.android.email.activity.messageslist;

/**
 * Combines the item click, long item click and selection state listeners of the message list.
 */
public interface MessageInteractionListeners extends OnItemClickListener, OnLongItemClickListener, OnSelectedStateChangedListener {}
