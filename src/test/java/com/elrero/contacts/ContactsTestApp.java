package com.elrero.contacts;

import android.app.Application;
import android.content.Context;

import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.elrero.contacts.activities.ContactEditorActivity;
import com.elrero.contacts.activities.ContactEditorActivity_MembersInjector;
import com.elrero.contacts.activities.PeopleActivity;
import com.elrero.contacts.activities.PeopleActivity_MembersInjector;
import com.elrero.contacts.editor.ContactEditorFragment;
import com.elrero.contacts.editor.ContactEditorFragment_MembersInjector;
import com.elrero.contacts.list.DefaultContactBrowseListFragment;
import com.elrero.contacts.list.DefaultContactBrowseListFragment_MembersInjector;
import com.elrero.contacts.quickcontact.QuickContactActivity;
import com.elrero.contacts.quickcontact.QuickContactActivity_MembersInjector;
import com.elrero.contacts.vcard.ExportVCardActivity_MembersInjector;
import com.elrero.contacts.vcard.ShareVCardActivity;
import com.elrero.contacts.vcard.ShareVCardActivity_MembersInjector;
import com.elrero.contacts.vcard.VCardService;
import com.elrero.contacts.vcard.VCardService_MembersInjector;
import com.elrero.core.account.AccountManager;
import com.elrero.permissions.PermissionsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.HasAndroidInjector;

/**
 * Test application: injects the contacts screens and services the way the app component does,
 * with the real permission manager, no accounts, export-friendly preferences and a notification
 * manager that records what it posts.
 */
public class ContactsTestApp extends Application implements HasAndroidInjector {
    public PermissionsManager permissions;
    public final AccountManager accounts = new AccountManager(this, null, null, null) {
        @Override
        public Account getDefaultAccount() {
            return null;
        }

        @Override
        public List<Account> getAllMainAccounts() {
            return Collections.emptyList();
        }
    };
    public final TestPreferences preferences = new TestPreferences(this);
    public final List<String> notifications = new ArrayList<>();
    public NotificationContactManager notificationManager;
    private DispatchingAndroidInjector<Object> mInjector;

    public static class TestPreferences extends Preferences {
        public String exportableFields = "all";

        TestPreferences(Context context) {
            super(context, null, null);
        }

        @Override
        public boolean isAllowExportVcfToEmail() {
            return true;
        }

        @Override
        public boolean shouldExportContactsToNative() {
            return true;
        }

        @Override
        public String getContactsExportableFields() {
            return exportableFields;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        permissions = new PermissionsManager(this);
        notificationManager = new NotificationContactManager(this, null) {
            @Override
            public void showNotification(int id, String title, String text) {
                notifications.add(text);
            }
        };
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> factories = new HashMap<>();
        Class<?>[] injected = {PeopleActivity.class, ContactEditorActivity.class, QuickContactActivity.class,
                ShareVCardActivity.class, VCardService.class, ContactSaveService.class,
                DefaultContactBrowseListFragment.class, ContactEditorFragment.class};
        AndroidInjector.Factory<Object> factory = instance -> this::inject;
        for (Class<?> c : injected) factories.put(c, () -> factory);
        mInjector = DispatchingAndroidInjector_Factory.newInstance(factories, Collections.emptyMap());
    }

    private void inject(Object o) {
        if (o instanceof PeopleActivity) {
            PeopleActivity_MembersInjector.injectMAccountManager((PeopleActivity) o, accounts);
            PeopleActivity_MembersInjector.injectMFragmentInjector((PeopleActivity) o, mInjector);
        } else if (o instanceof ContactEditorActivity) {
            ContactEditorActivity_MembersInjector.injectMFragmentInjector((ContactEditorActivity) o, mInjector);
        } else if (o instanceof QuickContactActivity) {
            QuickContactActivity_MembersInjector.injectMPermissionManager((QuickContactActivity) o, permissions);
            QuickContactActivity_MembersInjector.injectMPreferences((QuickContactActivity) o, preferences);
        } else if (o instanceof ShareVCardActivity) {
            ExportVCardActivity_MembersInjector.injectMPermissionManager((ShareVCardActivity) o, permissions);
            ExportVCardActivity_MembersInjector.injectMNotificationManager((ShareVCardActivity) o, notificationManager);
            ShareVCardActivity_MembersInjector.injectMNotificationManager((ShareVCardActivity) o, notificationManager);
        } else if (o instanceof VCardService) {
            VCardService_MembersInjector.injectMNotificationManager((VCardService) o, notificationManager);
        } else if (o instanceof ContactSaveService) {
            ContactSaveService_MembersInjector.injectMPermissionManager((ContactSaveService) o, permissions);
        } else if (o instanceof DefaultContactBrowseListFragment) {
            DefaultContactBrowseListFragment_MembersInjector.injectMAccountManager((DefaultContactBrowseListFragment) o, accounts);
            DefaultContactBrowseListFragment_MembersInjector.injectMPreferences((DefaultContactBrowseListFragment) o, preferences);
        } else if (o instanceof ContactEditorFragment) {
            ContactEditorFragment_MembersInjector.injectMPermissionManager((ContactEditorFragment) o, permissions);
            ContactEditorFragment_MembersInjector.injectMAccountManager((ContactEditorFragment) o, accounts);
        }
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return mInjector;
    }
}
