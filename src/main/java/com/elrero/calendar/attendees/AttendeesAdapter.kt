/*
 * Shows the attendees of an event in a RecyclerView. updateList copies the given attendees into
 * the adapter's own list and redraws every row. Each row's view holder puts the attendee's display
 * name in a text view, and an abbreviation of that name, drawn with the event color, in a letter
 * icon.
 */
package com.elrero.calendar.attendees

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.android.emailcommon.widgets.LetterImageView
import com.elrero.calendar.CalendarEventModel
import com.elrero.calendar.R
import com.elrero.core.account.AccountUtils
import com.elrero.logger.Logger

class AttendeesAdapter(
    val context: Context,
    private val eventColor: Int
) :
    RecyclerView.Adapter<AttendeesAdapter.AttendeesViewHolder>() {
    companion object {
        val L = Logger.create(AttendeesAdapter::class.java)
    }

    /**
     * This list is the adapter's own copy. updateList refills it, so later changes to the caller's
     * list do not reach the rows until updateList is called again.
     */
    private val attendeesList = ArrayList<CalendarEventModel.Attendee>()

    fun updateList(attendees: List<CalendarEventModel.Attendee>) {
        L.d("update list" + attendees.size)
        attendeesList.clear()
        attendeesList.addAll(attendees)
        // Every row is rebound because the whole list may have changed and no per-item diff is
        // computed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = attendeesList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendeesViewHolder {
        return AttendeesViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_attendees, parent, false), context, eventColor
        )
    }

    override fun onBindViewHolder(holder: AttendeesViewHolder, position: Int) {
        holder.bind(attendeesList[position])
    }

    /**
     * Receives the event color from the adapter, so every icon in the list is drawn with the same
     * color.
     */
    class AttendeesViewHolder(
        val containerView: View,
        val context: Context,
        val eventColor: Int
    ) : RecyclerView.ViewHolder(containerView) {
        private val attendeeIcon: LetterImageView = containerView.findViewById(R.id.attendee_icon)
        private val attendeeName: AppCompatTextView = containerView.findViewById(R.id.attendee_name)
        fun bind(attendee: CalendarEventModel.Attendee) {
            val displayName = attendee.displayName
            attendeeName.text = displayName
            // The icon and the text view are both filled from displayName.
            attendeeIcon.setText(AccountUtils.getAccountAbbreviation(displayName), eventColor)
        }
    }
}
