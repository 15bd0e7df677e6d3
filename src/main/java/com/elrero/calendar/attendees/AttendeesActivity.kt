/*
 * Shows an event's attendees in tabs, one tab per Tab entry passed in the launch intent.
 * buildIntent bundles the organizer name, event id, colour, personal flag and tab list, and the
 * later delegates read them from the intent on first access. onCreate finishes the activity when
 * the event id is missing, sets up the toolbar, then setUpViewPager adds the tabs and a pager
 * adapter over the same list. The TabLayout and ViewPager2 are kept in step both ways: picking a
 * tab moves the pager, and swiping the pager selects the tab.
 */
package com.elrero.calendar.attendees

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.elrero.calendar.R
import com.elrero.logger.Logger
import com.elrero.util.later

class AttendeesActivity : AppCompatActivity(), TabLayout.OnTabSelectedListener {

    companion object {
        private const val ORGANIZER_DISPLAY_NAME = "organizer_display_name"
        private const val EVENT_ID = "event_id"
        private const val EVENT_COLOR = "event_color"
        private const val IS_PERSONAL_EVENT = "is_personal_event"
        private const val ATTENDEES_TABS = "attendees_tab"
        val L: Logger = Logger.create(AttendeesActivity::class.java)

        @JvmStatic
        fun buildIntent(
            context: Context,
            organizerDisplayName: String,
            eventId: Long,
            eventColor: Int,
            isPersonalEvent: Boolean,
            attendeesTabs: List<Tab>
        ): Intent {
            val intent = Intent(context, AttendeesActivity::class.java)
            // The tab list is read back in tabsList as a parcelable array list extra.
            intent.putExtras(bundleOf(
                ORGANIZER_DISPLAY_NAME to organizerDisplayName,
                EVENT_ID to eventId,
                EVENT_COLOR to eventColor,
                IS_PERSONAL_EVENT to isPersonalEvent,
                ATTENDEES_TABS to attendeesTabs
            ))
            return intent
        }
    }

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    /**
     * -1 marks a missing event id and is checked in onCreate.
     */
    private val eventId by later { intent.getLongExtra(EVENT_ID, -1) }
    private val organizerDisplayName by later { intent.getStringExtra(ORGANIZER_DISPLAY_NAME) }
    private val eventColor by later { intent.getIntExtra(EVENT_COLOR, -1) }
    private val isPersonalEvent by later { intent.getBooleanExtra(IS_PERSONAL_EVENT, false) }
    /**
     * A missing extra gives an empty list, so no tabs are added and the adapter has no pages.
     */
    private val tabsList by later { intent.getParcelableArrayListExtra(ATTENDEES_TABS) ?: emptyList<Tab>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.attendees_layout)
        // A missing event id logs an error and finishes the activity.
        if (eventId == -1L) {
            L.e("EventId is required")
            finish()
        }

        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.event_info_title_invite)
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById<ViewPager2>(R.id.viewPager)

        // The listener is attached before setUpViewPager adds the tabs, so a selection made while
        // tabs are added also reaches onTabSelected.
        tabLayout.addOnTabSelectedListener(this)

        setUpViewPager()
    }

    private fun setUpViewPager() {
        val tabLayout: TabLayout = findViewById(R.id.tab_layout)
        tabsList.forEach {
            // Each label combines the option text with the tab's size; an option text "Going" with
            // size 3 gives "Going (3)".
            tabLayout.addTab(tabLayout.newTab().setText("${getString(it.tabOption.text)} (${it.size})"))
        }

        // The adapter gets the same tabsList, so page index i matches tab index i.
        viewPager.adapter =
            ViewPagerAdapter(supportFragmentManager, lifecycle, organizerDisplayName, eventId, eventColor, isPersonalEvent, tabsList)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps the tab strip in step when the user swipes between pages.
                tabLayout.selectTab(tabLayout.getTabAt(position))
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The toolbar's up button behaves the same as the back button.
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Tapping a tab moves the pager to the same index, mirroring onPageSelected.
        viewPager.currentItem = tab.position
    }
}
