/*
 * Sealed base for Query nodes that combine a list of child Query values.
 */
package com.android.emailcommon.repository

sealed class GroupQuery(open val queries: List<Query>): Query()
