/*
 * Column names of the settings table, shared by the schema, the upgrade SQL and the queries.
 */
package com.elrero.androidcommon.settings;

public interface SettingsColumns {
    String _ID = "_id";
    String KEY = "key";
    String VALUE = "value";
}
