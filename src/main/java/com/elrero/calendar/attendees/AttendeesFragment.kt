/*
 * Displays the attendees of one calendar event. newInstance packs the organizer name, event id,
 * color, personal flag and tab option into the fragment arguments, and onAttach unpacks them.
 * onCreateView builds the list with its adapter and divider. onViewCreated shows a progress bar,
 * asks the view model to load attendees, and switches to the list when the view model's LiveData
 * emits. The view model lives in this fragment's own store and is created on first use.
 */
package com.elrero.calendar.attendees

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrero.calendar.R
import com.elrero.coroutine.DefaultDispatchersViewModelFactory
import com.elrero.logger.Logger
import kotlin.properties.Delegates

class AttendeesFragment : Fragment() {
    companion object {
        val L = Logger.create(AttendeesFragment::class.java)
        const val TAB_OPTION_EXTRA = "tab_option_extra"
        const val ORGANIZER_DISPLAY_NAME_EXTRA = "organizer_display_name_extra"
        const val EVENT_ID_EXTRA = "event_id_extra"
        const val EVENT_COLOR_EXTRA = "event_color_extra"
        const val IS_PERSONAL_EVENT_EXTRA = "is_personal_event_extra"

        /**
         * Create the fragment through this method, not the bare constructor, because onAttach
         * throws IllegalArgumentException when no arguments bundle has been set.
         */
        @JvmStatic
        fun newInstance(
            organizerDisplayName: String,
            eventId: Long,
            eventColor: Int,
            isPersonalEvent: Boolean,
            tabOption: Tab.TabOption
        ): AttendeesFragment {
            return AttendeesFragment().apply {
                arguments = bundleOf(
                    ORGANIZER_DISPLAY_NAME_EXTRA to organizerDisplayName,
                    EVENT_ID_EXTRA to eventId,
                    EVENT_COLOR_EXTRA to eventColor,
                    IS_PERSONAL_EVENT_EXTRA to isPersonalEvent,
                    TAB_OPTION_EXTRA to tabOption
                )
            }
        }
    }

    private var eventId: Long by Delegates.notNull()
    private var organizerDisplayName: String by Delegates.notNull()
    private var eventColor: Int by Delegates.notNull()
    /**
     * Defaults to false, the same value used when the arguments are missing.
     */
    private var isPersonalEvent: Boolean = false
    private lateinit var tabOption: Tab.TabOption

    private lateinit var attendeesRecyclerView: RecyclerView
    private lateinit var adapter: AttendeesAdapter

    private lateinit var progress: ProgressBar
    /**
     * Keeps exactly one of the progress bar and the list visible. Both lateinit views are read
     * here, so this needs onCreateView and onViewCreated to have run first.
     */
    private fun showProgress(show: Boolean) {
        progress.setVisibility(if (show) View.VISIBLE else View.GONE)
        attendeesRecyclerView.setVisibility(if (show) View.GONE else View.VISIBLE)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // getLong returns 0 for an absent key, so this throws only when there is no arguments
        // bundle at all. The same holds for getInt below.
        eventId = arguments?.getLong(EVENT_ID_EXTRA)
            ?: throw IllegalArgumentException("event_id_extra argument is required")
        organizerDisplayName = arguments?.getString(ORGANIZER_DISPLAY_NAME_EXTRA)
            ?: throw IllegalArgumentException("organizer_display_name_extra argument is required")
        eventColor = arguments?.getInt(EVENT_COLOR_EXTRA)
            ?: throw IllegalArgumentException("event_color_extra argument is required")
        isPersonalEvent = arguments?.getBoolean(IS_PERSONAL_EVENT_EXTRA) ?: false
        // bundleOf stores the tab option as a Serializable, so it is read back and cast. A missing
        // key gives null, and that null throws.
        tabOption = arguments?.getSerializable(TAB_OPTION_EXTRA) as Tab.TabOption?
            ?: throw IllegalArgumentException("tab_option_extra argument is required")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.attendees_fragment, container, false).apply {
            attendeesRecyclerView = findViewById(R.id.recyclerView)

            attendeesRecyclerView.layoutManager =
                LinearLayoutManager(this@AttendeesFragment.context, LinearLayoutManager.VERTICAL, false)
            attendeesRecyclerView.addItemDecoration(getDivider())
            // The adapter needs eventColor, which onAttach sets, and the fragment lifecycle runs
            // onAttach before onCreateView.
            adapter = AttendeesAdapter(requireContext(), eventColor)
            attendeesRecyclerView.adapter = adapter

        }
    }

    /**
     * Scoped to this fragment's viewModelStore, so it outlives recreation of the view but not of
     * the fragment. The lazy delegate delays creation until onViewCreated first reads it.
     */
    private val viewModel: AttendeesViewModel by lazy {
        ViewModelProvider(
            viewModelStore,
            DefaultDispatchersViewModelFactory()
        ).get(AttendeesViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progress = view.findViewById(R.id.progress_bar)
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and a
        // fresh one is added for each new view.
        viewModel.attendeesLD.observe(viewLifecycleOwner) { attendees ->
            L.d("update attendees")
            showProgress(false)
            adapter.updateList(attendees)
        }
        // The progress bar is shown before the request so the list stays hidden until the first
        // result arrives.
        showProgress(true)
        viewModel.getAttendees(
            requireContext(),
            organizerDisplayName,
            isPersonalEvent,
            eventId,
            tabOption
        )
    }

    private fun getDivider() =
        DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            // If the divider drawable cannot be loaded, the decoration keeps its default drawable.
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_divider)?.let {
                setDrawable(
                    it
                )
            }
        }

}
