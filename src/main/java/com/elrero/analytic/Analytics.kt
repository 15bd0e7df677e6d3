package com.elrero.analytic

interface Analytics {
    /** Sets the service up, then runs [onReady]. */
    fun init(onReady: Runnable)

    /** Opts in to or out of reporting. */
    fun applyAllowReport(allow: Boolean)

    fun addPropertiesCollector(collector: PropertiesCollector)

    fun trackEvent(event: Event)
}
