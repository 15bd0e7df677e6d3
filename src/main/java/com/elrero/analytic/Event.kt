package com.elrero.analytic

/**
 * Something worth reporting to analytics; each kind of event says how it is named.
 */
interface Event
