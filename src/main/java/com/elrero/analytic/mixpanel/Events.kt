/*
 * Builds the app's analytics events. A NamedEvent keeps a fixed name and its own properties, which
 * the Mixpanel reporter reads back when it sends the event. The account and calendar reports wrap
 * their argument in their own event types.
 */
package com.elrero.analytic.mixpanel

import com.elrero.analytic.Event

/**
 * Builds the events the app reports.
 */
object Events {

    /** An event with a fixed name and its own properties. */
    class NamedEvent(val eventName: String, val propertiesMap: Map<String, Any?> = emptyMap()) : Event

    @JvmStatic
    fun appOpenEvent(): Event = NamedEvent("App open")

    /**
     * "Error" holds the exception's class name and "Message" holds its message. The message can be
     * null, which is why the map values are nullable.
     */
    @JvmStatic
    fun crashEvent(throwable: Throwable): Event =
        NamedEvent("Crash", mapOf("Error" to throwable.javaClass.name, "Message" to throwable.message))

    @JvmStatic
    fun reportAccountAdded(type: AccountEvents.Type): Event = AccountAddedEvent(type)

    @JvmStatic
    fun reportAccountRemoved(type: AccountEvents.Type): Event = AccountRemovedEvent(type)

    @JvmStatic
    fun reportViewedAccount(type: AccountEvents.Type): Event = AccountViewEvent(type)

    @JvmStatic
    fun reportDelegatedCalendarView(): Event = ViewCommonCalendar()
}
