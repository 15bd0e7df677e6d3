package com.elrero.util

import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.AccountKind

/**
 * Comparator that is suitable for sorting list of accounts that will be shown to the user. Orders
 * in next fashion:
 *
 * 1. Main accounts.
 * 2. Shared mailboxes.
 * 3. Delegated mailboxes.
 *
 * Accounts of the same kind are ordered by their id.
 */
class AccountsUIComparator : Comparator<Account> {
    override fun compare(o1: Account, o2: Account): Int {
        val thisKindOrder = o1.kind.orderFor()
        val otherKindOrder = o2.kind.orderFor()
        val compare = thisKindOrder.compareTo(otherKindOrder)

        if (compare != 0) {
            return compare
        }

        // Same kind falls back to ascending id, e.g. ids 3 and 7 give -1.
        return if (o1.id < o2.id) {
            -1
        } else if (o1.id == o2.id) {
            0
        } else {
            +1
        }
    }

    /**
     * A lower number sorts first. The when has no else, so a new AccountKind fails to compile
     * until it gets an order.
     */
    private fun AccountKind.orderFor(): Int = when (this) {
        AccountKind.Main -> 1
        AccountKind.Shared -> 2
        AccountKind.Delegated -> 3
    }
}
