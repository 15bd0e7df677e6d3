/*
 * Simple query pairing a column with a list of candidate values.
 */
package com.android.emailcommon.repository

data class IsIn(override val column: String, val values: List<Any>): SimpleQuery(column)
