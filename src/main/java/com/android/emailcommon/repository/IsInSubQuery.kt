/*
 * Simple query linking a column to another table's column, with a nested Query attached.
 */
package com.android.emailcommon.repository

data class IsInSubQuery(
    override val column: String,
    val fromTableName: String,
    val fromTableColumn: String,
    val query: Query
): SimpleQuery(column)
