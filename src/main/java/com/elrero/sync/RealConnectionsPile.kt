/*
 * Holds at most one streaming connection per id behind a coroutine Mutex, so reads, replacements
 * and closes run one at a time. A connection counts as valid only while it is open and younger
 * than the lifetime below.
 */
package com.elrero.sync

import com.elrero.ews.mail.usecase.StreamingConnection
import com.elrero.logger.logger
import com.elrero.util.SensitiveStringUtils

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RealConnectionsPile : ConnectionsPile {
    companion object {
        /**
         * 1801 s is 1,801,000 ms, so a connection stamped at time T is valid while now − T <
         * 1,801,000 and is expired from exactly T + 1,801,000 ms.
         */
        private const val CONNECTION_LIFETIME_S = 1801L
        private const val CONNECTION_LIFETIME_MS = CONNECTION_LIFETIME_S * 1000L
    }

    private val L = logger<RealConnectionsPile>()
    private val mutex = kotlinx.coroutines.sync.Mutex()
    private val connections = mutableMapOf<String, StreamingConnection>()

    override suspend fun containsValid(id: String): Boolean =
        mutex.withLock {
            connections.containsKey(id) && isValidConnection(id)
        }

    private fun isValidConnection(id: String): Boolean =
        connections[id]?.let {
            it.isOpen() && isValidTimestamp(it.getTimestampMs())
        } ?: false

    private fun isValidTimestamp(connectionMs: Long): Boolean =
        System.currentTimeMillis() - connectionMs < CONNECTION_LIFETIME_MS

    override suspend fun closeExistingAndReplace(id: String, producer: suspend () -> StreamingConnection?): Unit =
        mutex.withLock {
            L.d("closeExistingAndReplace(${SensitiveStringUtils.hashOf(id)})")
            closeConnection(id)
            // The producer runs while the lock is held, so other callers wait for the subscribe;
            // it must not call back into this pile, because the Mutex is not reentrant.
            producer()?.let { connection ->
                connections[id] = connection
            }
        }

    override suspend fun justCloseConnection(id: String) =
        mutex.withLock {
            closeConnection(id)
        }

    private fun closeConnection(id: String) {
        L.d("closeConnection(${SensitiveStringUtils.hashOf(id)})")
        connections.remove(id)?.closeSafe()
    }

    override suspend fun size(): Int =
        mutex.withLock {
            connections.size
        }
}
