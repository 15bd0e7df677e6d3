/*
 * Holds named experiment values in a map and reads them as booleans or integers, returning false
 * or 0 for names that are absent; one instance is cached in a static field.
 */
package com.elrero.contactsbind.experiments;

import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.contacts.di.ContactsComponent;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@LibraryScope
public final class Flags {
    private static Flags sInstance;

    private Map<String, Object> mMap = new HashMap<String, Object>();

    /**
     * The first call fetches the instance from the component kept by Holder, and every later call
     * returns that cached object.
     */
    public static Flags getInstance() {
        if (sInstance == null) {
            sInstance = Holder.get(ContactsComponent.class).flags();
        }
        return sInstance;
    }

    @Inject
    Flags() {}

    public boolean getBoolean(String name) {
        return mMap.containsKey(name) ? (boolean) mMap.get(name) : false;
    }

    public int getInteger(String name) {
        return mMap.containsKey(name) ? (int) mMap.get(name) : 0;
    }
}
