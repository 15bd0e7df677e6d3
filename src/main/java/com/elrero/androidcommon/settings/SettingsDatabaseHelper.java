/*
 * Creates and migrates the SQLite settings database, a single table of unique text keys with text
 * values. A new database gets the table directly. An existing one runs each upgrade step from its
 * old version up to the current one, in order. The steps move settings between global keys and
 * per-account keys of the form "<accountId>-<key>", rebuild the table, split the device id per
 * account, and import a calendar preference from SharedPreferences.
 */
package com.elrero.androidcommon.settings;

import static com.elrero.androidcommon.settings.SettingsColumns.KEY;
import static com.elrero.androidcommon.settings.SettingsColumns.VALUE;
import static com.elrero.androidcommon.settings.SettingsColumns._ID;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.utility.Utility;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.lang.StringUtils;

@Singleton
public class SettingsDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "settings.db";

    /**
     * Raising this makes onUpgrade run on existing databases, so a new step needs its own
     * oldVersion check after the existing ones.
     */
    private static final int DATABASE_VERSION = 4;
    public final static String SETTINGS_TABLE = "settings";
    /**
     * Used during upgrades to reach the content resolver for Account.getMainAccounts and to read
     * SharedPreferences.
     */
    public final Context mContext;

    @Inject
    public SettingsDatabaseHelper(
            @Named("application") Context context
    ) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSettingsTable(db, SETTINGS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are independent and ordered, so a version 1 database runs all three steps and
        // a version 3 database runs only the last. The third step gets oldVersion because its work
        // depends on whether the second step ran.
        if (oldVersion < 2) {
            upgradeToVersion2(db);
        }
        if (oldVersion < 3) {
            upgradeToVersion3(db, oldVersion);
        }
        if (oldVersion < 4) {
            upgradeToVersion4(db);
        }
    }

    private void upgradeToVersion2(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Shared keys are copied to per-account keys before other per-account keys are
            // collapsed into global ones. The whole step is one transaction, so a failure leaves
            // the table unchanged.
            upgradeFromGeneralToAccountSettings(db);
            upgradeFromAccountToGeneralSettings(db);
            createSettingsTable(db, SETTINGS_TABLE + "temp");

            // Rebuilds the table by copying into a new "settingstemp", dropping the old table and
            // renaming the copy. SELECT * needs both tables to have the same column order, and
            // INSERT OR REPLACE lets a row that conflicts on _id or key overwrite an earlier one.
            db.execSQL("INSERT OR REPLACE INTO " + SETTINGS_TABLE + "temp" + " SELECT * FROM " + SETTINGS_TABLE);
            db.execSQL("DROP TABLE " + SETTINGS_TABLE);
            db.execSQL("ALTER TABLE " + SETTINGS_TABLE + "temp" + " RENAME TO " + SETTINGS_TABLE);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void upgradeToVersion3(SQLiteDatabase db, int oldVersion) {
        db.beginTransaction();
        try {
            // From version 1, step two has just run, so the global deviceId is copied per account
            // like the other shared keys and then deleted.
            if (oldVersion < 2) {
                ArrayList<String> keys = new ArrayList<>();
                keys.add("deviceId");
                updateDatabase(db, keys);
            } else {
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables(SETTINGS_TABLE);
                final String[] projection = {_ID, VALUE};
                Account[] accounts = Account.getMainAccounts(mContext.getContentResolver());

                for (Account account : accounts) {
                    try (Cursor c = builder.query(db,
                            projection,
                            KEY + " = ? ",
                            new String[] {Account.makeKey(account.mEmailAddress, "requiredAccountConfigs")}, null,
                            null, null)) {
                        if (c != null) {
                            while (c.moveToNext()) {
                                String configs = c.getString(1);
                                // Only configs that parse to a Bundle produce a row; the device id
                                // taken from it may be null and is stored as null.
                                Bundle requiredAccountConfigs = Utility.getConfigFromString(configs);
                                if (requiredAccountConfigs != null) {
                                    String deviceId = requiredAccountConfigs.getString("email_device_id");
                                    ContentValues cv = new ContentValues();
                                    cv.put(KEY, Account.makeKey(account.mId, "deviceId"));
                                    cv.put(VALUE, deviceId);
                                    db.insert(SETTINGS_TABLE, SETTINGS_TABLE, cv);
                                }
                            }
                        }
                    }
                }
                db.execSQL(String.format("DELETE FROM %s WHERE %s=\"%s\"", SETTINGS_TABLE, KEY, "deviceId"));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        // Mode 0 is Context.MODE_PRIVATE; a missing preference defaults to true and is stored as
        // the string "true" or "false".
        SharedPreferences prefs = mContext.getSharedPreferences("com.android.calendar_preferences",
                0);

        boolean weekNumbersValue = prefs.getBoolean("preferences_show_week_num", true);

        ContentValues cv = new ContentValues();

        cv.put(KEY, "preferences_show_week_num");
        cv.put(VALUE, String.valueOf(weekNumbersValue));

        // This is not in a transaction; SQLiteDatabase.insert returns -1 instead of throwing if
        // the key already exists, which keeps the old row.
        db.insert(SETTINGS_TABLE, SETTINGS_TABLE, cv);
    }

    private void upgradeFromAccountToGeneralSettings(SQLiteDatabase db) {
        updateKeyToVersion2(db, "email_alert_unsafe_domains");
        updateKeyToVersion2(db, "default_network_timeout");
        updateKeyToVersion2(db, "email_safe_domains");
        updateKeyToVersion2(db, "prompt_for_password");
    }

    private void updateDatabase(SQLiteDatabase db, ArrayList<String> keys) {
        Account[] accounts = Account.getMainAccounts(mContext.getContentResolver());
        for (Account account : accounts) {
            for (String key : keys) {
                updateSettings(account.mId, db, key);
            }
        }
        // The global originals are deleted only after every account has its copy.
        db.execSQL("DELETE FROM " + SETTINGS_TABLE + " WHERE " + KEY + " IN (\"" + StringUtils.join(keys, "\",\"")
                + "\")");
    }

    private void upgradeFromGeneralToAccountSettings(SQLiteDatabase db) {
        Account[] accounts = Account.getMainAccounts(mContext.getContentResolver());
        for (Account account : accounts) {
            updateKeyToAccountSpecific(db, Account.makeKey(account.mEmailAddress, "requiredAccountConfigs"),
                    "requiredAccountConfigs");
        }

        ArrayList<String> keys = new ArrayList<>();
        keys.add("show_calendar_popup");
        keys.add("task_notifications_mode");
        keys.add("mail_notifications_mode");
        keys.add("calendar_notifications_mode");
        keys.add("pref_task_vibrate");
        keys.add("pref_mail_vibrate_option");
        keys.add("pref_calendar_vibrate");
        keys.add("show_calendar_popup");
        keys.add("task_notifications_mode");
        keys.add("mail_notifications_mode");
        keys.add("calendar_notifications_mode");
        keys.add("pref_task_vibrate");
        keys.add("pref_mail_vibrate_option");
        keys.add("pref_calendar_vibrate");
        updateDatabase(db, keys);
    }

    private void updateKeyToAccountSpecific(SQLiteDatabase db, String key, String oldKey) {
        // Keys are bound as arguments since they contain the account's e-mail address
        db.execSQL("UPDATE " + SETTINGS_TABLE + " SET key=? WHERE key=?", new Object[] {key, oldKey});
    }

    private void createSettingsTable(SQLiteDatabase db, String tableName) {
        // _id is the row id and key is UNIQUE, which lets CacheManager's replace overwrite a
        // setting by its key.
        db.execSQL("CREATE TABLE " + tableName + " (" + _ID + " INTEGER PRIMARY KEY," + KEY + " TEXT UNIQUE,"
                + VALUE + " TEXT)");
    }

    private void updateKeyToVersion2(SQLiteDatabase db, String key) {
        // Turns a per-account key back into the global one, for example "5-prompt_for_password"
        // becomes "prompt_for_password".
        db.execSQL("UPDATE " + SETTINGS_TABLE + " SET key=\"" + key + "\" WHERE key LIKE(\"%-" + key + "\")");
    }

    private void updateSettings(Long accountId, SQLiteDatabase db, String key) {
        // Copies the global row under a prefixed key, for example account 5 with
        // "pref_task_vibrate" gives "5-pref_task_vibrate" with the same value. If the global key
        // is absent, nothing is inserted.
        db.execSQL("INSERT INTO " + SETTINGS_TABLE + "(key,value)" + " SELECT \"" + accountId + "-\"||key,value FROM "
                + SETTINGS_TABLE + " WHERE key=\"" + key + "\"");
    }
}
