/*
 * Settings dialog for one delegated calendar, opened through show, which stores the calendar id in
 * the fragment arguments. On attach the dialog is injected and reads the id back. Once its view
 * exists it attaches to the presenter and asks for the owner's info, and it detaches when the view
 * is destroyed. Colour changes and removal requests coming from the base dialog go straight to the
 * presenter.
 */
package com.elrero.calendar.delegeted.settings

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf

import com.elrero.calendar.R
import com.elrero.dialog.showDialogIfNeeded
import com.elrero.ews.ui.basedelegated.BaseDelegatedSettingsDialog

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class SettingsDelegatedCalendarDialog : BaseDelegatedSettingsDialog(R.layout.dialog_settings_component),
    SettingsDelegatedCalendarContract.View {

    @Inject
    lateinit var presenter: SettingsDelegatedCalendarContract.Presenter

    var calendarId: Long = 0L

    override fun getDeleteMessageRes() = com.elrero.core.R.string.event_will_be_deleted

    override fun removeDelegatedComponent() = presenter.removeCalendar(requireContext())

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // This throws only when arguments is null. A bundle that lacks the key gives 0 from
        // getLong.
        calendarId = arguments?.getLong(DELEGATED_CALENDAR_ID) ?: throw IllegalArgumentException("Use show method to put id parameter")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.takeView(this)
        presenter.getCalendarOwnerInfo(calendarId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.dropView()
    }

    override fun updateColor(color: Int) {
        presenter.updateDelegatedCalendarColor(color)
    }

    companion object {
        private const val DIALOG_TAG = "settings_delegated_calendar"
        private const val DELEGATED_CALENDAR_ID = "DELEGATED_CALENDAR_ID"

        @JvmStatic
        fun show(activity: AppCompatActivity, id: Long) = activity.showDialogIfNeeded(DIALOG_TAG) {
            SettingsDelegatedCalendarDialog().apply {
                arguments = bundleOf(DELEGATED_CALENDAR_ID to id)
            }
        }
    }
}
