/*
 * Sealed root of the query tree that processQuery turns into SQL selection text.
 */
package com.android.emailcommon.repository

sealed class Query
