/*
 * Same shape as IsEquals, a column and one value, but a distinct query type.
 */
package com.android.emailcommon.repository

data class IsEqualsIgnoreCase(override val column: String, val value: Any): SimpleQuery(column)
