/*
 * Pairs a folder id with its change key; equality compares both.
 */
package com.elrero.ews.mail.model

data class FolderId(
    val id: String,
    val changeKey: String
)
