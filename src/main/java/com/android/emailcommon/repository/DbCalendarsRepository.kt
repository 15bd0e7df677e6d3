/*
 * Reads enabled personal calendar accounts and sets calendar colors per email address.
 */
package com.android.emailcommon.repository

interface DbCalendarsRepository {
    fun getEnabledPersonalCalAccounts(): List<String>

    suspend fun updateColor(emailAddress: String, color: Int)
}
