/*
 * Simple query pairing a column name with a single value of any type.
 */
package com.android.emailcommon.repository

data class IsEquals(override val column: String, val value: Any): SimpleQuery(column)
