package com.elrero.core.account;

/**
 * Helper class with a system Account Manager account types
 */
public class AccountManagerTypes {
    /**
     * Used as android.accounts.Account types; getAndroidAccount builds every account with
     * TYPE_EXCHANGE.
     */
    public static final String TYPE_EXCHANGE     = "com.mi.exchange";
    public static final String TYPE_POP_IMAP     = "com.mi.email";
    public static final String TYPE_DELEGATED_ACCOUNT = "DELEGATED_CALENDAR_ACCOUNT_TYPE";

}
