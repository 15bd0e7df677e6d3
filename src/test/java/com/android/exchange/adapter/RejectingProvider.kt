/*
 * Wraps the provider Robolectric has registered for an authority and forwards queries, inserts,
 * updates, deletes and type lookups to it, while applyBatch throws OperationApplicationException.
 * rejecting() swaps the wrapper in for the length of a block and puts the original provider back
 * in a finally clause, so it is restored even when the block throws.
 */
package com.android.exchange.adapter

import android.content.ContentProvider
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.OperationApplicationException
import android.net.Uri
import org.robolectric.shadows.ShadowContentResolver

/** An authority's own provider, save that it turns down every batch, as a provider may. */
class RejectingProvider private constructor(private val real: ContentProvider) : ContentProvider() {
    /**
     * Nothing to set up, since the wrapped provider already exists.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri) = real.getType(uri)
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        real.query(uri, projection, selection, args, order)
    override fun insert(uri: Uri, values: ContentValues?) = real.insert(uri, values)
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        real.update(uri, values, selection, args)
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = real.delete(uri, selection, args)
    /**
     * Throws before touching the wrapped provider, so no operation of the batch reaches its data.
     */
    override fun applyBatch(operations: ArrayList<ContentProviderOperation>): Array<ContentProviderResult> =
        throw OperationApplicationException("batch rejected")

    companion object {
        /** Runs block while the provider of authority rejects batches, then puts it back. */
        @JvmStatic
        fun <T> rejecting(authority: String, block: () -> T): T {
            // Taken before the swap, while the authority still maps to the original provider.
            val real = ShadowContentResolver.getProvider(Uri.parse("content://$authority"))
            ShadowContentResolver.registerProviderInternal(authority, RejectingProvider(real))
            try {
                return block()
            } finally {
                // Runs on normal return and on exceptions alike, so later code finds the original
                // provider again.
                ShadowContentResolver.registerProviderInternal(authority, real)
            }
        }
    }
}
