/*
 * Wraps an event's effective rights, which may be null.
 */
package com.elrero.ews.repository.model

import com.elrero.ews.base.EffectiveRights

data class ConnectedEventInfo(val eventEffectiveRights: EffectiveRights?)
