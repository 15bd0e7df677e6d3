/*
 * Shows the contacts list fragment and handles the menu. The menu covers adding a contact, vCard
 * import and export, SIM import into the default account, and clearing frequent contacts. Each
 * action only starts another activity, the SIM service or a dialog. androidInjector hands out the
 * fragment injector so the hosted fragments can be injected.
 */
package com.elrero.contacts.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.android.emailcommon.provider.Account;
import com.elrero.contacts.R;
import com.elrero.contacts.SimImportService;
import com.elrero.contacts.dialog.ClearFrequentsDialog;
import com.elrero.contacts.list.DefaultContactBrowseListFragment;
import com.elrero.contacts.vcard.ExportVCardActivity;
import com.elrero.contacts.vcard.ImportVCardActivity;
import com.elrero.core.account.AccountManager;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

/**
 * The contacts tab: the list of the app's contacts, with add, import and export in the menu.
 */
public class PeopleActivity extends AppCompatActivity implements HasAndroidInjector {
    @Inject DispatchingAndroidInjector<Object> mFragmentInjector;
    @Inject AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so restored fragments find the injector.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // When this returns true, no layout is set and no list fragment is added.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            return;
        }
        setContentView(R.layout.contacts_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contacts_container, new DefaultContactBrowseListFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contacts_people_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.contacts_menu_add) {
            // ACTION_INSERT with no data uri, so the editor fragment receives a null uri.
            startActivity(new Intent(Intent.ACTION_INSERT, null, this, ContactEditorActivity.class));
        } else if (id == R.id.contacts_menu_import) {
            startActivity(new Intent(this, ImportVCardActivity.class));
        } else if (id == R.id.contacts_menu_export) {
            startActivity(new Intent(this, ExportVCardActivity.class));
        } else if (id == R.id.contacts_menu_import_sim) {
            // SIM contacts go into the default account, named by its email address; with no
            // default account the item does nothing.
            Account account = mAccountManager.getDefaultAccount();
            if (account != null) SimImportService.start(this, account.getEmailAddress());
        } else if (id == R.id.contacts_menu_clear_frequents) {
            ClearFrequentsDialog.show(getSupportFragmentManager());
        } else {
            // Unhandled items go to the superclass, and each handled one returns true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return mFragmentInjector;
    }
}
