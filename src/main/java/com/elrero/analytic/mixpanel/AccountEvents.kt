/*
 * Shared contract for account analytics events: each implementation supplies a name and a Type.
 * The default members turn that Type into its display string and put it in a single-entry map
 * under KEY_TYPE.
 */
package com.elrero.analytic.mixpanel

import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.AccountKind
import com.elrero.analytic.Event

interface AccountEvents :
    Event {
    enum class Type(val value: String) {
        /**
         * typeToEvent never returns DELEGATED_CALENDAR, so callers must pass it in explicitly.
         */
        DELEGATED_MAILBOX(AccountEvents.DELEGATED_MAILBOX),
        DELEGATED_CALENDAR(AccountEvents.DELEGATED_CALENDAR),
        SHARED_MAILBOX(AccountEvents.SHARED_MAILBOX),
        PRIMARY_MAILBOX(AccountEvents.PRIMARY_MAILBOX),
        SECONDARY_ACCOUNT(AccountEvents.SECONDARY_ACCOUNT)
    }

    val eventName: String?

    val propertiesMap: Map<String, Any?>
        get() = java.util.Collections.singletonMap(
            KEY_TYPE, type
        )
    val eventType: Type

    /**
     * This string is the value sent under KEY_TYPE in propertiesMap.
     */
    val type: String
        get() = eventType.value

    companion object {

        const val PRIMARY_MAILBOX = "Primary Mailbox"

        const val SHARED_MAILBOX = "Shared Mailbox"

        const val DELEGATED_MAILBOX = "Delegated Mailbox"

        const val DELEGATED_CALENDAR = "Delegated Calendar"

        /**
         * The sent text reads "Secondary Mailbox", although the enum entry is SECONDARY_ACCOUNT.
         */
        const val SECONDARY_ACCOUNT = "Secondary Mailbox"

        const val KEY_TYPE = "Type"

        @JvmStatic
        fun typeToEvent(account: Account): Type {
            // Shared and Delegated kinds take priority over the primary flag. Any other kind is
            // decided by isPrimaryAccount; for example, a non-primary account of another kind
            // becomes SECONDARY_ACCOUNT.
            return when (account.kind) {
                AccountKind.Shared -> Type.SHARED_MAILBOX
                AccountKind.Delegated -> Type.DELEGATED_MAILBOX
                else -> if (account.isPrimaryAccount) Type.PRIMARY_MAILBOX else Type.SECONDARY_ACCOUNT
            }
        }
    }
}
