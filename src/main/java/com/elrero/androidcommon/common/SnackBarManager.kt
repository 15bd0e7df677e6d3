/*
 * Declares the snack bar contract for per-account error messages, plus deprecated static helpers
 * that publish an error to show or hide. Each helper first records the state in persistent
 * settings, under a key built from the account id and ERROR_PREFERENCE. It then sends a local
 * broadcast carrying the account id, the show flag and the error. Only one error is kept per
 * account: showing a new one overwrites the stored value, and hiding clears it only if it matches.
 */
package com.elrero.androidcommon.common

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.emailcommon.provider.Account
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.androidcommon.settings.PersistentStorage

interface SnackBarManager {
    fun resumeAndSetAccount(view: View, accountId: Long)
    fun resumeAndSetAccounts(view: View, accountsIds: Collection<Long>)
    fun hideSnackBarIfConnectionErrorSendBroadcast(accountId: Long)
    fun fireSnackBarError(context: Context, snackBarError: SnackBarError, accountId: Long)
    fun dismissSnackBarError(context: Context, snackBarError: SnackBarError, accountId: Long)
    fun clearSnackBarError()
    fun onPause()

    /**
     * Values are stored per account and parsed back by name with valueOf, so renaming a constant
     * affects values already saved.
     */
    enum class SnackBarError {
        FULL_MAILBOX,
        LOGIN_FAILED,
        SERVER_CONNECTION_FAILED,
        GENERAL_SECURITY,
        TLS_REQUIRED,
        SECURITY_POLICIES_REQUIRED,
        CERTIFICATE_VALIDATION,
        PROXY_AUTHENTICATION_FAILED,
        AIRPLANE_MODE,
        AUTH_REQUIRED,
        DEVICE_BLOCKED,
        SHARED_ERROR_SEND_AS_DENIED,
        SHARED_ERROR_ACCESS_DENIED,
        SHARED_ERROR_CANNOT_DELETE_OBJECT,
        SHARED_ERROR_MOVE_FAILED
    }

    companion object {
        /**
         * Suffix that Account.makeKey combines with the account id to form the per-account storage
         * key.
         */
        @JvmStatic
        val ERROR_PREFERENCE = "error_preference"

        /**
         * @deprecated use instance method
         */
        @Deprecated("use instance method")
        @JvmStatic
        fun showSnackBarError(context: Context, snackBarError: SnackBarError, accountId: Long) {
            sendBroadcast(context, snackBarError, accountId, true)
        }

        /**
         * @deprecated use instance method
         */
        @Deprecated("use instance method")
        @JvmStatic
        fun hideSnackBarError(context: Context, snackBarError: SnackBarError, accountId: Long) {
            sendBroadcast(context, snackBarError, accountId, false)
        }

        private fun sendBroadcast(
            context: Context,
            snackBarError: SnackBarError,
            accountId: Long,
            showSnackBar: Boolean
        ) {
            // Receivers match on this action and read the three extras below; the enum goes in as
            // a Serializable extra.
            val intent = Intent("action_snack_bar_error_receiver")
            intent.putExtra("account_id", accountId)
            intent.putExtra("show_snack_bar", showSnackBar)
            intent.putExtra("snack_bar_error", snackBarError)
            val persistentStorage = Holder.get(CommonComponent::class.java).settingsStore()
            // Storage is updated before the broadcast is sent, so receivers that read the stored
            // error see the new state.
            if (showSnackBar) {
                saveShowSnackBar(persistentStorage, accountId, snackBarError)
            } else {
                clearShowSnackBar(persistentStorage, accountId, snackBarError)
            }
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent)
        }

        private fun saveShowSnackBar(
            persistentStorage: PersistentStorage,
            accountId: Long,
            snackBarError: SnackBarError
        ) {
            persistentStorage.save(
                Account.makeKey(
                    accountId,
                    ERROR_PREFERENCE
                ), snackBarError
            )
        }

        private fun clearShowSnackBar(
            persistentStorage: PersistentStorage,
            accountId: Long,
            snackBarError: SnackBarError
        ) {
            // The stored value is read back as a string; null or empty means there is nothing to
            // clear.
            val errorPreferenceValue =
                persistentStorage.getString(
                    Account.makeKey(
                        accountId,
                        ERROR_PREFERENCE
                    )
                )
            if (TextUtils.isEmpty(errorPreferenceValue)) return

            // The string must be an exact constant name, or valueOf throws
            // IllegalArgumentException.
            val errorPreference =
                SnackBarError.valueOf(errorPreferenceValue!!)
            // Example: with LOGIN_FAILED stored, hiding SERVER_CONNECTION_FAILED leaves it stored,
            // while hiding LOGIN_FAILED saves null under the key.
            if (errorPreference == snackBarError) {
                persistentStorage.save(
                    Account.makeKey(
                        accountId,
                        ERROR_PREFERENCE
                    ), null
                )
            }
        }
    }
}
