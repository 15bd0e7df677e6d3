/*
 * Pairs a local event id with its non-null effective rights.
 */
package com.elrero.ews.repository.model

import com.elrero.ews.base.EffectiveRights

data class EventBrief(val id: Long, val effectiveRights: EffectiveRights)
