package com.elrero.contacts.list;

import android.content.Context;

import androidx.fragment.app.Fragment;

import dagger.android.support.AndroidSupportInjection;

/**
 * Base of the contacts list fragments: each is injected when it attaches.
 */
public abstract class ContactEntryListFragmentBase extends Fragment {
    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }
}
