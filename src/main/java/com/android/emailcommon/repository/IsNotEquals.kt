/*
 * Simple query matching rows whose column differs from a bound value.
 */
package com.android.emailcommon.repository

data class IsNotEquals(override val column: String, val value: Any) : SimpleQuery(column)
