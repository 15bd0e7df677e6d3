/*
 * Holds adapter positions of non-account rows, each -1 when absent, plus main-account counts.
 */
package com.elrero.widget

internal data class IndexesCache(
        val expandCollapseButton: Int = -1,
        val sharedHeader: Int = -1,
        val delegatedHeader: Int = -1,
        val addMailboxButton: Int = -1,
        val totalMainCount: Int = 0,
        val hiddenMainCount: Int = 0)
