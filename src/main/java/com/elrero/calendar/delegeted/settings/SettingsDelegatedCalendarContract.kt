/*
 * Contract for the delegated-calendar settings screen. The view passes colour changes, owner
 * lookups and removal to the presenter, and gets its display callbacks from the shared
 * delegated-settings and settings contracts.
 */
package com.elrero.calendar.delegeted.settings

import android.content.Context

import com.elrero.androidcommon.mvp.BasePresenter
import com.elrero.androidcommon.mvp.BaseView
import com.elrero.dialog.BaseSettingsComponentContract
import com.elrero.ews.ui.basedelegated.BaseDelegatedSettingsComponentContract

interface SettingsDelegatedCalendarContract {
    interface Presenter : BasePresenter<View> {
        fun updateDelegatedCalendarColor(color: Int)
        fun getCalendarOwnerInfo(dcId: Long)
        fun removeCalendar(context: Context)
    }

    interface View : BaseView<Presenter>, BaseDelegatedSettingsComponentContract, BaseSettingsComponentContract

}
