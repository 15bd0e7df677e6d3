/*
 * Sealed base for query nodes that test a single column, exposed as column.
 */
package com.android.emailcommon.repository

sealed class SimpleQuery(open val column: String) : Query()
