/*
 * Query node that emits no SQL and is dropped from AND/OR groups.
 */
package com.android.emailcommon.repository

object NopQuery : Query()
