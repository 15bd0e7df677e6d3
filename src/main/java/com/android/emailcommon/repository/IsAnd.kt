/*
 * Data class grouping child queries, so two IsAnd values with equal child lists compare equal.
 */
package com.android.emailcommon.repository

data class IsAnd(
    override val queries: List<Query>
) : GroupQuery(queries)
