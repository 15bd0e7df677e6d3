/*
 * Simple query matching rows where the column ANDed with the value is nonzero.
 */
package com.android.emailcommon.repository

data class WithBitmask(override val column: String, val value: Any) : SimpleQuery(column)
