/*
 * Analytics event for viewing an account; unlike the added and removed events, it accepts every
 * Type.
 */
package com.elrero.analytic.mixpanel

class AccountViewEvent(override val eventType: AccountEvents.Type) : AccountEvents {
    override val eventName: String
        get() = "View Account"
}
