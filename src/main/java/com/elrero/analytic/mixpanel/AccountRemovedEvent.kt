/*
 * Analytics event for a removed account; creating it with PRIMARY_MAILBOX throws
 * IllegalArgumentException, so only other account types are reported.
 */
package com.elrero.analytic.mixpanel

class AccountRemovedEvent(override val eventType: AccountEvents.Type) : AccountEvents {
    init {
        if (eventType == AccountEvents.Type.PRIMARY_MAILBOX) {
            throw IllegalArgumentException("AccountRemovedEvent can not be created for primary mailbox")
        }
    }

    override val eventName: String
        get() = "Account removed"
}
