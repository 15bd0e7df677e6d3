/*
 * Hosts the color picker for one account's calendars, built by newInstance from an account name
 * and a personal flag. On attach it injects the presenter and asks it to load the calendars, and
 * the presenter hands the rows back through updateCalendars, which refills the adapter. A color
 * pick comes back through onColorChanged, which stores or clears a per-calendar override in
 * preferences. It then notifies observers of the calendar content URI.
 */
package com.elrero.calendar.calendar_color

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.androidcommon.mvp.BaseViewImpl
import com.elrero.androidcommon.provider.CalendarContract
import com.elrero.calendar.R
import com.elrero.calendar.menu.CalendarRow

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class SelectCalendarColorFragment : BaseViewImpl<SelectCalendarColorContract.Presenter>(),
  SelectCalendarColorContract.View, OnCalendarColorChangedListener {

  // Note: the presenter is injected by Dagger, but use the getter when interacting with the view.
  @Inject
  lateinit var injectedPresenter: SelectCalendarColorContract.Presenter

  companion object {
    const val EXTRA_CALENDAR_ACCOUNT_NAME = "EXTRA_CALENDAR_ACCOUNT_NAME"
    const val EXTRA_IS_PERSONAL_CALENDAR_ACCOUNT = "EXTRA_IS_PERSONAL_CALENDAR_ACCOUNT"

    @JvmStatic
    fun newInstance(calendarAccountName: String, isPersonal: Boolean): SelectCalendarColorFragment {
      return SelectCalendarColorFragment().apply {
        arguments = bundleOf(
          EXTRA_CALENDAR_ACCOUNT_NAME to calendarAccountName,
          EXTRA_IS_PERSONAL_CALENDAR_ACCOUNT to isPersonal
        )
      }
    }
  }

  /**
   * Created with the fragment instance, so the adapter exists before any view does; preferences
   * come from the common component in Holder.
   */
  private val adapter = CalendarsColorsAdapter(Holder.get(CommonComponent::class.java).preferences(),this)

  override fun getPresenter(): SelectCalendarColorContract.Presenter {
    return injectedPresenter
  }

  override fun onAttach(context: Context) {
    // Injection runs first, so injectedPresenter is set before loadCalendars is called below.
    AndroidSupportInjection.inject(this)
    super.onAttach(context)
    // Loading happens only when an account name argument is present; a missing personal flag reads
    // as false.
    arguments?.getString(EXTRA_CALENDAR_ACCOUNT_NAME)?.let { calendarAccountName ->
      arguments?.getBoolean(EXTRA_IS_PERSONAL_CALENDAR_ACCOUNT)?.let { isPersonal ->
        presenter.loadCalendars(requireContext(), calendarAccountName, isPersonal)
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_select_calendar_color, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<RecyclerView>(R.id.rvCalendarsColors).let { rvCalendarsColors ->
      rvCalendarsColors.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
      rvCalendarsColors.adapter = adapter
    }
  }

  override fun updateCalendars(calendars: List<CalendarRow>) {
    adapter.updateCalendars(calendars)
  }

  override fun onColorChanged(position: Int, calendarId: Long, isPersonal: Boolean, color: Int) {
    val prefs = Holder.get(CommonComponent::class.java).preferences()
    // The position indexes a copy of the adapter's rows, and the picked color is compared with
    // that row's original provider color.
    adapter.getSnapshot()[position].let { calendarRow ->
      val calendarColor = calendarRow.color

      // Picking the calendar's own color removes the override instead of storing a duplicate, so
      // the next bind falls back to the row color; any other color is saved as an override.
      if (calendarColor == color) {
        prefs.clearCalendarColor(calendarId, isPersonal)
      } else {
        prefs.setCalendarColor(calendarId, isPersonal, color)
      }
    }
    // Sent after the preference change, so observers of this URI read the new color.
    context?.contentResolver?.notifyChange(CalendarContract.CONTENT_URI, null)
  }

}
