/*
 * Common contract that lets callers start any sync request through triggerSync.
 */
package com.android.email.provider

interface BaseSyncRequestInterface {
    fun triggerSync()
}
