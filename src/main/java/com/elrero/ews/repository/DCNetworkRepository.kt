/*
 * Declares the network side of a delegated calendar: a blocking pull of changes from a sync state
 * for an owner, a Completable push of one calendar's local changes, and a Single permission check
 * pairing a string with a permission level and effective rights.
 */
package com.elrero.ews.repository

import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.exception.DelegatedPermissionsException
import com.elrero.ews.repository.model.DelegatedCalendar
import com.elrero.ews.repository.model.EwsSync
import com.elrero.ews.repository.model.FolderPermissionLevel

import io.reactivex.Completable
import io.reactivex.Single

import kotlin.Pair

import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException

interface DCNetworkRepository {
    @Throws(DelegatedPermissionsException::class, ServiceLocalException::class)
    fun sync(syncState: String, owner: String): EwsSync
    fun syncToServer(calendar: DelegatedCalendar): Completable
    fun checkPermissions(owner: String): Single<Pair<String, Pair<FolderPermissionLevel, EffectiveRights>>>
}
