/*
 * Five constants, including All, naming which group of accounts to include.
 */
package com.elrero.ews.mail.model

enum class AccountsFilter {
    All,
    Main,
    Collaborative,
    Delegated,
    Shared;
}
