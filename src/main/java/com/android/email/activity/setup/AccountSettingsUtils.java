package com.android.email.activity.setup;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.android.emailcommon.provider.Account;
import com.android.mi.email.R;

public class AccountSettingsUtils {
    /** Keys of the bundle that a store's checkSettings returns. */
    public static final String VALIDATE_RESULT_CODE = "validate_result_code";
    public static final String VALIDATE_PROTOCOL_VERSION = "validate_protocol_version";

    /** Saves a new account, or writes the settings of a stored one. */
    public static void commitSettings(Context context, Account account) {
        if (!account.isSaved()) {
            account.save(context);
        } else {
            account.update(context, getAccountContentValues(account));
        }
    }

    public static ContentValues getAccountContentValues(Account account) {
        return account.toContentValues();
    }

    public static void setAccountSettingsFromBundle(Account account, Bundle validationResult) {
        setAccountSettingsFromBundle(account, validationResult, false);
    }

    /** Takes the protocol version the server reported; Lotus servers get no smart send. */
    public static void setAccountSettingsFromBundle(Account account, Bundle validationResult,
            boolean isLotusServer) {
        if (validationResult != null) {
            String version = validationResult.getString(VALIDATE_PROTOCOL_VERSION);
            if (version != null) {
                account.mProtocolVersion = version;
            }
        }
        if (isLotusServer) {
            account.setSmartSend(false);
        }
    }

    /** Warns on the field when the password starts or ends with a space. */
    public static void checkPasswordSpaces(Context context, EditText passwordField) {
        String password = passwordField.getText().toString();
        passwordField.setError(password.equals(password.trim()) ? null
                : context.getString(R.string.account_password_spaces_error));
    }
}
