/*
 * Converts an EWS rights set into the app's own EffectiveRights by matching each enum constant's
 * name.
 */
package com.elrero.ews.utils

import com.elrero.ews.base.EffectiveRights

import java.util.EnumSet

import microsoft.exchange.webservices.data.core.enumeration.service.EffectiveRights as EwsEffectiveRights

fun parseEwsEffectiveRights(rightsSet: EnumSet<EwsEffectiveRights>): EffectiveRights =
    rightsSet.mapNotNull {
        // Any name with no matching Entry gives null and is dropped, so the result can hold fewer
        // rights than the input.
        EffectiveRights.Entry.fromName(it.name)
    }.toTypedArray().let { EffectiveRights.of(*it) }
