/*
 * Simple query matching rows where the column ANDed with the value equals zero.
 */
package com.android.emailcommon.repository

data class NotWithBitmask(override val column: String, val value: Any) : SimpleQuery(column)
