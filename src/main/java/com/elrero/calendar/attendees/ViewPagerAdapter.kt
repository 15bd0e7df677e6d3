/*
 * Supplies ViewPager2 with one AttendeesFragment page per Tab, in list order. Every page receives
 * the same event details and differs only by its tab option.
 */
package com.elrero.calendar.attendees

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager adapter to create the [AttendeesFragment] pages
 */
class ViewPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val organizerDisplayName: String?,
    private val eventId: Long,
    private val eventColor: Int,
    private val isPersonalEvent: Boolean,
    private val tabs: List<Tab>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = tabs.size

    /**
     * A null organizer name is passed as an empty string, and position indexes tabs directly.
     */
    override fun createFragment(position: Int): Fragment =
        AttendeesFragment.newInstance(organizerDisplayName.orEmpty(), eventId, eventColor, isPersonalEvent, tabs[position].tabOption)
}
