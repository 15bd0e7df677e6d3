/*
 * Lets a fragment get the add-delegated-calendar injection component from its host.
 */
package com.elrero.calendar.delegeted.add

import com.elrero.calendar.delegeted.di.AddDelegatedCalendarComponent

interface AddDelegatedCalendarComponentProvider {
  val addDelegatedCalendarComponent: AddDelegatedCalendarComponent
}
