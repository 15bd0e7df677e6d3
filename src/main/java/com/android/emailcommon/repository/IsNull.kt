/*
 * Simple query matching rows whose column is SQL NULL, binding no argument.
 */
package com.android.emailcommon.repository

data class IsNull(override val column: String) : SimpleQuery(column)
