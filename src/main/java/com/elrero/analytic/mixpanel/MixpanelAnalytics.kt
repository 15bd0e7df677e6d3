/*
 * Sends app events to Mixpanel. init creates the client and must run first: until it has, and
 * always when no context was given, trackEvent and applyAllowReport do nothing. trackEvent reduces
 * each event to a name and a property map, adds every collector's properties and passes both to
 * the client.
 */
package com.elrero.analytic.mixpanel

import android.content.Context
import com.android.email.Preferences
import com.elrero.analytic.Analytics
import com.elrero.analytic.Event
import com.elrero.analytic.PropertiesCollector
import com.elrero.androidcommon.settings.PersistentStorage
import com.elrero.core.R
import com.mixpanel.android.mpmetrics.MixpanelAPI

/**
 * Reports events to Mixpanel, with the properties of every added collector attached.
 */
class MixpanelAnalytics(
    private val context: Context?,
    private val persistentStorage: PersistentStorage?,
    private val preferences: Preferences?
) : Analytics {

    private var mixpanel: MixpanelAPI? = null
    private val collectors = mutableListOf<PropertiesCollector>()

    override fun init(onReady: Runnable) {
        // Without a context the client stays null, and onReady is never run.
        val ctx = context ?: return
        mixpanel = MixpanelAPI.getInstance(ctx, ctx.getString(R.string.mixpanel_token), false)
        onReady.run()
    }

    override fun applyAllowReport(allow: Boolean) {
        if (allow) mixpanel?.optInTracking() else mixpanel?.optOutTracking()
    }

    override fun addPropertiesCollector(collector: PropertiesCollector) {
        collectors += collector
    }

    override fun trackEvent(event: Event) {
        val api = mixpanel ?: return
        // Only an explicit false blocks tracking; a null preferences object lets events through.
        if (preferences?.isAnalyticsAllowed == false) return
        val (name, props) = when (event) {
            is AccountEvents -> event.eventName to event.propertiesMap
            is Events.NamedEvent -> event.eventName to event.propertiesMap
            is TimeZoneNotFoundEvent -> "TimeZone not found" to event.getPropertiesMap()
            else -> event.javaClass.simpleName to emptyMap()
        }
        // Collector properties go in first, in the order the collectors were added, and the
        // event's own properties go in last. On a shared key the event wins: a collector's "Plan"
        // = "free" and an event's "Plan" = "pro" send "pro".
        val all = HashMap<String, Any?>()
        collectors.forEach { all += it.getProperties() }
        all += props
        // A null event name falls back to the event class's simple name.
        api.trackMap(name ?: event.javaClass.simpleName, all)
    }
}
