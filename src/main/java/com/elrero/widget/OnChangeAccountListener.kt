/*
 * Single-method callback that is handed the Account on each account change.
 */
package com.elrero.widget

import com.android.emailcommon.provider.Account

interface OnChangeAccountListener {
    fun onChangeAccount(account: Account)
}
