/*
 * Holds constant strings for the directory provider authority, the account manager type and the
 * protocol name.
 */
package com.android.exchange;

public class Configuration {
    public static final String EXCHANGE_AUTHORITY = "com.android.mi.exchange.directory.provider";
    public static final String EXCHANGE_ACCOUNT_MANAGER_TYPE = "com.mi.exchange";
    public static final String EXCHANGE_PROTOCOL = "eas";
}
