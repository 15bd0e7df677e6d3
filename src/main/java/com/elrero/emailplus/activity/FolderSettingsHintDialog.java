/*
 * Shows a one-time hint for the sync or notification setting, with a "don't show again" checkbox
 * whose choice is stored per dialog type in private shared preferences named folder_settings.
 * Callers check needsShowing before calling show. The stored flag is only ever set to true, when
 * OK is pressed with the box checked.
 */
package com.elrero.emailplus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.mi.email.R;

public final class FolderSettingsHintDialog {
    public static final int DIALOG_TYPE_SYNC = 1;
    public static final int DIALOG_TYPE_NOTIFICATION = 2;

    private static final String FOLDER_SETTINGS_PREFS = "folder_settings";

    private FolderSettingsHintDialog() {
        // private constructor.
    }

    private static int getHintMessage(int dialogType) {
        switch (dialogType) {
            case DIALOG_TYPE_SYNC:
                return R.string.folder_settings_dialog_hint_sync;
            case DIALOG_TYPE_NOTIFICATION:
                return R.string.folder_settings_dialog_hint_notify;
        }
        // Any type other than the two constants maps to 0.
        return 0;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FOLDER_SETTINGS_PREFS, Context.MODE_PRIVATE);
    }

    private static boolean getDontShowAgain(Context context, int dialogType) {
        // The default is false, so the hint keeps showing until the user opts out.
        return getPreferences(context).getBoolean(getSettingName(dialogType), false);
    }

    private static void setDontShowAgain(Context context, int dialogType, boolean dontShowAgain) {
        // commit writes the change synchronously before returning.
        getPreferences(context).edit().putBoolean(getSettingName(dialogType), dontShowAgain).commit();
    }

    public static boolean needsShowing(Context context, int dialogType) {
        return !getDontShowAgain(context, dialogType);
    }

    public static void show(Context content, final int dialogType) {
        // Inflated with no parent because the dialog supplies its own container.
        final View view = LayoutInflater.from(content).inflate(R.layout.folder_settings_dialog_layout, null);
        TextView message = (TextView) view.findViewById(R.id.folder_settings_hint_message);
        message.setText(getHintMessage(dialogType));
        // Not cancelable, so the user must press OK, and that button is the only place the choice
        // is saved.
        new AlertDialog.Builder(content).setCancelable(false)
                                       .setView(view)
                                       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               // The checkbox is looked up when OK is pressed; the
                                               // null check allows a layout that has no checkbox.
                                               CheckBox dontAskAgain = (CheckBox) view.findViewById(R.id.dont_show_again);
                                               if (dontAskAgain != null && dontAskAgain.isChecked()) {
                                                   setDontShowAgain(view.getContext(), dialogType, true);
                                               }
                                           }
                                       })
                                       .show();
    }

    /**
     * Each type has its own key, so each hint can be turned off separately.
     */
    private static String getSettingName(int dialogType) {
        switch (dialogType) {
            case DIALOG_TYPE_SYNC:
                return "sync.dont_show_again";
            case DIALOG_TYPE_NOTIFICATION:
                return "notify.dont_show_again";
        }
        return null;
    }
}
