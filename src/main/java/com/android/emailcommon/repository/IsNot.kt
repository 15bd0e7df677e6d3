/*
 * Query node that negates its single child, rendered as "NOT (child)".
 */
package com.android.emailcommon.repository

data class IsNot(val query: Query) : GroupQuery(listOf(query))
