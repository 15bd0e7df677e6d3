/*
 * Lets the user turn on or off the export of app contacts into the device's native contacts. The
 * switch is bound in onCreate and refreshed from the stored preference on each start. Every toggle
 * goes through onPreferenceChange, which first requires read and write contacts permissions and
 * then asks for confirmation in a dialog. The dialog's buttons write the stored preference and
 * start an export or cleanup through the injected exporter. Cancelling a dialog puts the switch
 * back, and permission results only report a denial with a toast.
 */
package com.android.app.settings.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.android.email.Preferences;
import com.elrero.android.emailplus.R;
import com.elrero.contacts.ContactsExporter;
import com.elrero.permissions.PermissionsManager;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

public class ContactsSettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener{

    private static final String KEY_EXPORT_CONTACTS_TO_NATIVE = "export_contacts_to_native";

    /**
     * These request codes tell the permission result apart by whether the user was turning export
     * on or off, though onRequestPermissionsResult here does not branch on them.
     */
    private static final int CONTACTS_PERMISSION_ENABLE_EXPORT_CODE = 1;
    private static final int CONTACTS_PERMISSION_DISABLE_EXPORT_CODE = 2;

    /**
     * Position in the disable-options array whose choice also calls the exporter's cleanup; any
     * other position only turns export off.
     */
    private static final int INDEX_REMOVE_EXPORTED_CONTACTS = 0;

    @Inject
    Preferences mPreferences;
    @Inject
    PermissionsManager mPermissionManager;
    @Inject
    ContactsExporter mContactsExporter;

    private Context mContext;

    private SwitchPreference mExportContactsToNativePreference;


    /**
     * Preferences are inflated in onCreate instead, so this required callback has nothing to do.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        //empty
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so the injected fields are set before any later
        // lifecycle callback reads them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Must come before setupExportContactsToNative, which looks up the switch by key in this
         // inflated hierarchy.
         addPreferencesFromResource(R.xml.contact_settings);

        setupExportContactsToNative();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start so the switch shows the stored value even if it changed while the
        // screen was hidden.
        mExportContactsToNativePreference.setChecked(mPreferences.shouldExportContactsToNative());
    }

    private void setupExportContactsToNative() {
        mExportContactsToNativePreference = (SwitchPreference) findPreference(KEY_EXPORT_CONTACTS_TO_NATIVE);
        // While export is not allowed the switch stays disabled, so no change events reach the
        // listener.
        mExportContactsToNativePreference.setEnabled(mPreferences.isExportContactsAllowed());
        mExportContactsToNativePreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array means the request was interrupted, and it is handled like a
        // denial. A granted result takes no further step here: the toggle was rejected, so the
        // user toggles the switch again to go on.
        if (permissions.length == 0 || !PermissionsManager.isAllGranted(grantResults)) {
            Toast.makeText(getContext(), R.string.missing_required_permission, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case KEY_EXPORT_CONTACTS_TO_NATIVE:
                // newValue is the state the switch is moving to, and true means turning export on.
                if( (boolean) newValue) {
                    if (!mPermissionManager.hasContactsWritePermissions() || !mPermissionManager.hasContactsPermissions()) {
                        mPermissionManager.requestPermissionInFragment(this, CONTACTS_PERMISSION_ENABLE_EXPORT_CODE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);  
                        // Returning false rejects the toggle, so the switch keeps its old state
                        // while the permission prompt is shown.
                        return false;
                    }
                        // This branch falls through to return true, so the switch shows on at
                        // once. The negative button and the cancel listener turn it back off
                        // unless the user confirms.
                        new AlertDialog.Builder(mContext)
                                .setMessage(com.elrero.contacts.R.string.message_dialog_export_contacts_to_native)
                                .setNegativeButton(com.elrero.app.notes.R.string.cancel, (d, i)-> {
                                    mExportContactsToNativePreference.setChecked(false);
                                    d.cancel();
                                })
                                .setPositiveButton(com.elrero.core.R.string.button_continue, (d, i)-> {
                                    // The stored flag is written only on confirmation, before the
                                    // export starts.
                                    mPreferences.setExportContactsToNative(true, true);
                                    mExportContactsToNativePreference.setChecked(true);
                                    mContactsExporter.export();
                                })
                                .setOnCancelListener(dialog -> mExportContactsToNativePreference.setChecked(false))
                                .show();
                } else {
                    // Turning export off needs the same two permissions as turning it on.
                    if (!mPermissionManager.hasContactsWritePermissions() || !mPermissionManager.hasContactsPermissions()) {
                        mPermissionManager.requestPermissionInFragment(this, CONTACTS_PERMISSION_DISABLE_EXPORT_CODE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
                        return false;
                    }
                    new AlertDialog.Builder(mContext)
                            .setTitle(com.elrero.contacts.R.string.title_disable_export_contact_to_native)
                            .setItems(com.elrero.contacts.R.array.array_disable_export_contacts_options,(dialog, which) ->{
                                mExportContactsToNativePreference.setChecked(false);
                                mPreferences.setExportContactsToNative(false, true);
                                if (which == INDEX_REMOVE_EXPORTED_CONTACTS) {
                                    mContactsExporter.cleanup();
                                }
                                dialog.dismiss();
                            })
                            .setNegativeButton(com.elrero.app.notes.R.string.cancel, (d, i) -> d.cancel())                            
                            .setOnCancelListener(dialog -> mExportContactsToNativePreference.setChecked(true))
                            .create()
                            .show();
                }
        }

        // Keys other than the export switch reach this line with no handling, and their changes
        // are accepted.
        return true;
    }
}
