/*
 * Builds analytics properties from the valid main accounts. It always records how many there are.
 * Only when there are two or more does it also record whether they all share one stored device ID.
 * Both values come from one account list, fetched fresh on each call.
 */
package com.android.activation

import android.content.Context
import com.android.email.AccountPreferences
import com.android.emailcommon.provider.Account
import com.elrero.analytic.PropertiesCollector
import javax.inject.Inject
import javax.inject.Named

/**
 * Provides account related analytics properties.
 */
open class AccountPropertiesCollector @Inject constructor(
    @Named("application") private val context: Context,
    private val accountPreferences: AccountPreferences
) : PropertiesCollector {
    /**
     * With zero or one account the map holds only the count key, so consumers must treat the
     * device-ID key as optional.
     */
    override fun getProperties(): Map<String, Any> {
        val properties = HashMap<String, Any>()
        val accounts = Account.getAllValidMainAccounts(context.contentResolver)
        properties[KEY_ACCOUNTS_COUNT] = accounts.size
        if (accounts.size > 1) {
            properties[IS_DEVICE_ID_THE_SAME] = accounts.getIsDeviceIdTheSame()
        }
        return properties
    }

    /**
     * Collects the distinct device IDs, one lookup per account id. For example, three accounts
     * whose IDs read "a", "a", "b" leave two entries, giving false. An empty list would also give
     * false, but getProperties calls this only with more than one account.
     */
    private fun List<Account>.getIsDeviceIdTheSame(): Boolean {
        val deviceIds = mutableListOf<String>()
        forEach {
            val deviceId = accountPreferences.getDeviceID(it.mId)
            if (!deviceIds.contains(deviceId)) {
                deviceIds.add(deviceId)
            }
        }
        return deviceIds.size == 1
    }

    private companion object {
        @Deprecated("")
        const val KEY_ACCOUNTS_COUNT = "Accounts Count"

        @Deprecated("")
        const val IS_DEVICE_ID_THE_SAME = "isDeviceIdTheSame"
    }
}
