package com.elrero.androidcommon.utils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A state-saving fragment pager adapter that lets its owner reach the fragment manager holding
 * the pages, e.g. to save a page's state itself.
 */
public abstract class FragmentPagerAdapter2 extends FragmentStatePagerAdapter {

    private final FragmentManager mFragmentManager;

    public FragmentPagerAdapter2(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }
}
