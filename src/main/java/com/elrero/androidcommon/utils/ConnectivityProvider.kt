/*
 * Contract for checking network connectivity and subscribing to events for networks becoming
 * available or being lost.
 */
package com.elrero.androidcommon.utils

interface ConnectivityProvider {
    interface Listener {
        fun onNetworkAvailable()
        fun onNetworkLost()
    }

    fun isConnected(): Boolean
    fun registerListener(listener: Listener)
    fun unregisterListener(listener: Listener)
}
