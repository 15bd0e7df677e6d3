/*
 * Tracks network state for the app. isConnected asks ConnectivityManager whether the active
 * network is validated. A receiver registered at construction listens for connectivity broadcasts
 * and notifies the listeners held in a shared set. Listeners join or leave through
 * registerListener and unregisterListener, and their callbacks run on the thread that delivers the
 * broadcast, which is the main thread when registerReceiver is given no handler.
 */
package com.elrero.androidcommon.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo

import com.elrero.logger.Logger

class ConnectivityProviderImpl(appContext: Context) : ConnectivityProvider {
    companion object {
        private val L = Logger.create(ConnectivityProviderImpl::class.java)
    }

    private val connectivityManager: ConnectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val connectionReceiver: BroadcastReceiver
    /**
     * Because this is a set, registering the same listener twice still yields only one callback
     * per event.
     */
    private val listeners: MutableSet<ConnectivityProvider.Listener> = mutableSetOf()

    init {
        connectionReceiver = object : BroadcastReceiver() {
            private var consumedStickyBroadcast = false
            override fun onReceive(context: Context, intent: Intent) {
                // The first delivery is the sticky broadcast sent on registration
                if (!consumedStickyBroadcast) {
                    consumedStickyBroadcast = true
                    return
                }
                // Reads the networkInfo extra; if it is missing or is not a NetworkInfo, the event
                // is ignored.
                val networkInfo = intent.extras?.get("networkInfo")
                val detailedState =
                    (networkInfo as? NetworkInfo)?.state ?: return
                // Only CONNECTED and DISCONNECTED reach listeners; transitional states such as
                // CONNECTING or DISCONNECTING are dropped.
                when (detailedState) {
                    NetworkInfo.State.CONNECTED -> {
                        L.d("Connectivity: onNetworkAvailable")
                        // Iterating over a copy lets a listener unregister itself during the
                        // callback without a ConcurrentModificationException.
                        listeners.toList().forEach { it.onNetworkAvailable() }
                    }
                    NetworkInfo.State.DISCONNECTED -> {
                        L.d("Connectivity: onNetworkLost")
                        listeners.toList().forEach { it.onNetworkLost() }
                    }
                    else -> Unit
                }
            }
        }
        appContext.registerReceiver(
            connectionReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    override fun isConnected(): Boolean {
        // Returns false when no network is active or its capabilities are unavailable. Otherwise
        // it returns true only if the system has validated internet access, so a connected network
        // behind a captive portal reports false.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val caps = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    override fun registerListener(listener: ConnectivityProvider.Listener) {
        listeners.add(listener)
    }

    override fun unregisterListener(listener: ConnectivityProvider.Listener) {
        listeners.remove(listener)
    }
}
