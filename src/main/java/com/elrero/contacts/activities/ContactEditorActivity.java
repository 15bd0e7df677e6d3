/*
 * Hosts ContactEditorFragment and passes it the intent's data uri: null for an insert, a raw
 * contact uri for an edit. It also serves as the injector source for its fragments through
 * androidInjector.
 */
package com.elrero.contacts.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrero.contacts.R;
import com.elrero.contacts.editor.ContactEditorFragment;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

/**
 * Creates (ACTION_INSERT) or edits (ACTION_EDIT on a raw contact URI) one contact.
 */
public class ContactEditorActivity extends AppCompatActivity implements HasAndroidInjector {
    @Inject DispatchingAndroidInjector<Object> mFragmentInjector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, which can restore fragments that ask this
        // activity for their injector.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_activity);
        if (savedInstanceState == null) {
            // The fragment is added only on first creation; after that the fragment manager
            // restores it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contacts_container, ContactEditorFragment.newInstance(getIntent().getData())).commit();
        }
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return mFragmentInjector;
    }
}
