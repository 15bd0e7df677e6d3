/*
 * Declares callbacks for account-settings clicks and add-account requests.
 */
package com.elrero.widget

import com.android.emailcommon.provider.Account

interface DMAccountListener {
    fun onAccountSettingsClicked(account: Account)
    fun onAddAccountClicked()
}
