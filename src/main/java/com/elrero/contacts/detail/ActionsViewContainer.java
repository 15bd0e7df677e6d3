package com.elrero.contacts.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * Lets a context menu report an adapter position even though this view is not a row of an
 * AdapterView.
 */
class ActionsViewContainer extends LinearLayout {
    private ContextMenu.ContextMenuInfo mContextMenuInfo;

    public ActionsViewContainer(Context context) {
        super(context);
    }

    public ActionsViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionsViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set the current selected position so the current context menu will be associated with it.
     *
     * @param position in the adapter that owns the menu
     */
    public void setPosition(int position) {
        // This view is the menu's target; the id is always -1, so handlers should read the
        // position.
        mContextMenuInfo = new AdapterView.AdapterContextMenuInfo(this, position, -1);
    }

    /**
     * Null until setPosition is called; each call replaces the info.
     */
    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return mContextMenuInfo;
    }

}
