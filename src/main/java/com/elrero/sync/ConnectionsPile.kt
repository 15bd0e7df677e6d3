/*
 * Keyed store of streaming connections where callers check validity, swap in a freshly produced
 * connection, close one, or count them.
 */
package com.elrero.sync

import com.elrero.ews.mail.usecase.StreamingConnection

interface ConnectionsPile {
    suspend fun containsValid(id: String): Boolean
    suspend fun closeExistingAndReplace(id: String, producer: suspend () -> StreamingConnection?)
    suspend fun justCloseConnection(id: String)
    suspend fun size(): Int
}
