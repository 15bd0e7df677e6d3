/*
 * Reports the number of enabled personal calendar accounts as a single analytics property. The
 * value is zero whenever the overlay setting is off, the overlay is disabled, or calendar read
 * permission is missing.
 */
package com.android.app.analytics

import android.Manifest
import com.android.email.Preferences
import com.android.emailcommon.repository.DbCalendarsRepository
import com.elrero.analytic.PropertiesCollector
import com.elrero.permissions.PermissionsManager
import javax.inject.Inject

/**
 * Analytics property tracking the number of Personal Calendar accounts.
 */
open class PersonalCalendarsCollector @Inject constructor( private val dbCalendarsRepository: DbCalendarsRepository,
                                                          private val preferences: Preferences,
                                                          private val permissionsManager: PermissionsManager): PropertiesCollector {
    companion object{
        const val PERSONAL_CALENDAR_ACCOUNT_COUNT = "Personal Calendar Account count"
    }

    override fun getProperties(): Map<String, Any?> {
        // The conditions short-circuit left to right, so the repository is queried only when all
        // three hold; for example, with the overlay on but READ_CALENDAR denied, the value is 0
        // and no database read happens.
        return mapOf(PERSONAL_CALENDAR_ACCOUNT_COUNT to if (preferences.isOverlayPersonalEvents && !preferences.isOverlayPersonalEventsDisabled &&
            permissionsManager.hasPermission(Manifest.permission.READ_CALENDAR)) dbCalendarsRepository.getEnabledPersonalCalAccounts().size else 0)
    }

}
