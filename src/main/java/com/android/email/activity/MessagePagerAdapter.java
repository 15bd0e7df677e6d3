/*
 * Supplies a ViewPager with one MessageViewFragment per message id held in a MessageIdsHolder.
 * setData swaps the holder and refreshes the pager. getItemPosition then maps each existing
 * fragment to its message's new position, so a page follows its message when the list changes. A
 * saved state given through setRestoredFragmentData is applied once, to the first fragment built
 * for the matching message id. setPrimaryItem reports the current page back to the owning
 * MessagePagerFragment.
 */
package com.android.email.activity;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elrero.androidcommon.utils.FragmentPagerAdapter2;
import com.elrero.logger.Logger;

public class MessagePagerAdapter extends FragmentPagerAdapter2 {
    private static final Logger L = Logger.create(MessagePagerAdapter.class);

    private MessageIdsHolder mCursor;
    private MessagePagerFragment mMessagePagerFragment;
    private Fragment.SavedState mRestoredFragmentState;
    /**
     * Set back to -1 once the saved state has been used, marking that nothing is pending.
     */
    private long mRestoredFragmentMessageId;

    public MessagePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public MessageViewFragment getItem(int position) {
        // getCount returns 0 while mCursor is null, so items are only requested once setData has
        // supplied a holder.
        long messageId = mCursor.getId(position);
        MessageViewFragment fragment = MessageViewFragment.newInstance(messageId);
        // For example, with a restored id of 42, the first fragment built for id 42 gets the
        // state, and the state is then cleared, so a later rebuild of that page starts fresh.
        if (mRestoredFragmentState != null && mRestoredFragmentMessageId == messageId) {
            fragment.setInitialSavedState(mRestoredFragmentState);
            mRestoredFragmentState = null;
            mRestoredFragmentMessageId = -1;
        }
        L.v("getItem for #" + position + ": fragment=" + fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        if (object == null) {
            return POSITION_NONE;
        }
        long id = ((MessageViewFragment) object).getMessageId();
        // For example, a fragment for id 42 that was at position 3 reports 1 if the new list holds
        // 42 at position 1, and POSITION_NONE if 42 is absent, which makes the pager drop that
        // page.
        int position = mCursor.getMessagePosition(id);
        return position >= 0 ? position : POSITION_NONE;
    }

    public void setData(MessageIdsHolder cursor) {
        // Passing the holder already in use does nothing, so no refresh happens.
        if (mCursor != cursor) {
            mCursor = cursor;
            notifyDataSetChanged();
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Runs the superclass step first, then tells the owner which message view is now current.
        super.setPrimaryItem(container, position, object);
        if (mMessagePagerFragment != null) {
            mMessagePagerFragment.setCurrentMessageView(((MessageViewFragment) object));
        }
    }

    void setMessagePagerFragment(MessagePagerFragment fragment) {
        mMessagePagerFragment = fragment;
    }

    void setRestoredFragmentData(Fragment.SavedState savedState, long restoredFragmentId) {
        mRestoredFragmentState = savedState;
        mRestoredFragmentMessageId = restoredFragmentId;
    }

    /**
     * Does nothing unless a holder is present and locked; after unlockSingle the pager is
     * refreshed so it picks up the holder's new count and positions.
     */
    void unlock() {
        if (mCursor != null && mCursor.isLocked()) {
            mCursor.unlockSingle();
            notifyDataSetChanged();
        }
    }
}
