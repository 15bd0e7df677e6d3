/*
 * Group query joining its children with OR, skipping any NopQuery child.
 */
package com.android.emailcommon.repository

data class IsOr(override val queries: List<Query>) : GroupQuery(queries)
