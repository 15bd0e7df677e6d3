/*
 * Feeds the agenda list with event rows, framed by an optional "load previous" button at the top
 * and an optional "load next" button at the bottom. Each button is shown only while its stored
 * millisecond boundary is above zero. Every adapter position is therefore mapped to an event index
 * by subtracting one whenever the top button is present. Clicks from the row holders come back
 * through the adapter, which forwards them to listeners held by weak references. The adapter also
 * answers position queries from the sticky date headers and the timeline decoration, and keeps the
 * time zone used to format and compare event times.
 */
package com.elrero.calendar.agenda;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.CalendarContract.Attendees;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrero.calendar.CalendarUtils;
import com.elrero.calendar.R;
import com.elrero.logger.Logger;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Position layout example: with 3 events and both buttons shown, getItemCount is 5. Position 0 is
 * the previous button, positions 1 to 3 map to events 0 to 2, and position 4 is the next button.
 */
class AgendaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DateStickyDecoration.SectionCallback,
        OnLoadButtonClickListener, OnEventClickListener, TimelineDecorator.TimelineDecoratorCallbacks {
    private static final Logger L = Logger.create(AgendaAdapter.class);

    /**
     * The adapter's own list: setData clears it and copies the caller's rows in, so later changes
     * to the caller's list do not reach the adapter until setData is called again.
     */
    private List<EventRow> mEvents = new ArrayList<>();

    /**
     * A value above zero shows the matching button and is formatted into its label; zero or a
     * negative value such as -1 hides it.
     */
    private long mMillisPreviousEndLoadButton;
    private long mMillisNextStartLoadButton;

    /**
     * The adapter keeps only weak references to the listeners. If a listener is no longer
     * reachable, the click is dropped silently.
     */
    private WeakReference<OnLoadButtonClickListener> mOnLoadButtonClickListener;
    private WeakReference<OnEventClickListener> mOnEventClickListener;

    /**
     * Stays null until setTimezone is first called. Until then, null is what binding and
     * isEventInPast receive.
     */
    private String mTimeZone;

    private interface ViewType {
        int LOAD_BUTTON = 0;
        int EVENT = 1;
    }

    AgendaAdapter(OnLoadButtonClickListener onLoadButtonClickListener, OnEventClickListener onEventClickListener) {
        mOnLoadButtonClickListener = new WeakReference<>(onLoadButtonClickListener);
        mOnEventClickListener = new WeakReference<>(onEventClickListener);
    }

    /**
     * Button boundaries are set separately, so callers set them first with doNotify false and let
     * this call do the single full refresh.
     */
    public void setData(List<EventRow> events) {
        mEvents.clear();
        mEvents.addAll(events);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionLoadButton(position) ? ViewType.LOAD_BUTTON : ViewType.EVENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (viewType == ViewType.EVENT)
                ? EventViewHolder.newInstance(parent, this)
                : LoadButtonViewHolder.newInstance(parent, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EventViewHolder) {
            // Events shift down by one when the previous button occupies position 0; for example,
            // position 1 binds event 0.
            int pos = isShowLoadPreviousButton() ? position - 1 : position;
            ((EventViewHolder) holder).bind(mEvents.get(pos), mTimeZone);
        } else {
            // A non-event holder at position 0 is the previous button while that button is shown;
            // any other load button holder is the next button.
            if (position == 0 && isShowLoadPreviousButton()) {
                ((LoadButtonViewHolder) holder)
                        .bind(LoadButtonViewHolder.LoadButtonPosition.FIRST, mMillisPreviousEndLoadButton);
            } else {
                ((LoadButtonViewHolder) holder)
                        .bind(LoadButtonViewHolder.LoadButtonPosition.LAST, mMillisNextStartLoadButton);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Events plus one per visible button. With no events and both buttons shown, the count is
        // 2 and both positions are buttons.
        return mEvents.size() + (isShowLoadPreviousButton() ? 1 : 0) + (isShowLoadNextButton() ? 1 : 0);
    }

    /**
     * Position 0 is a button only while the previous button is shown, and the last position only
     * while the next button is shown. With an empty list and only the next button, that button
     * sits at position 0.
     */
    private boolean isPositionLoadButton(int position) {
        return (isShowLoadPreviousButton() && position == 0)
                || (isShowLoadNextButton() && position == (getItemCount() - 1));
    }

    @Override
    public Long getSectionDateMillis(int position) {
        // Buttons and out-of-range positions yield null, so the sticky header draws no date for
        // them.
        if (isPositionLoadButton(position) || position < 0 || position >= getItemCount()) {
            return null;
        }
        int pos = isShowLoadPreviousButton() ? position - 1 : position;
        return mEvents.get(pos).getStartDayInMillis();
    }

    @Override
    public boolean isEventInPast(int position) {
        // The top button counts as past and the bottom button as future, so the timeline sees the
        // buttons on the right sides of the events.
        if (isShowLoadPreviousButton() && position == 0) {
            return true;
        }
        if (isShowLoadNextButton() && position == getItemCount() - 1) {
            return false;
        }
        if (position < 0 || position >= getItemCount())
            return false;

        int pos = isShowLoadPreviousButton()? position - 1 : position;
        EventRow event = mEvents.get(pos);
        // An event is past when the value from getStartDayEndTimeInMillis for the current zone is
        // at or before now.
        return event.getStartDayEndTimeInMillis(mTimeZone) <= System.currentTimeMillis();
    }

    private boolean isShowLoadNextButton() {
        return mMillisNextStartLoadButton > 0;
    }

    boolean isShowLoadPreviousButton() {
        return mMillisPreviousEndLoadButton > 0;
    }

    /**
     * Pass doNotify false when another notifying call follows, so the list is redrawn once instead
     * of twice.
     */
    void setMillisPreviousEndLoadButton(long millisPreviousEndLoadButton, boolean doNotify) {
        mMillisPreviousEndLoadButton = millisPreviousEndLoadButton;

        if (doNotify) {
            notifyDataSetChanged();
        }
    }

    void setMillisNextStartLoadButton(long millisNextStartLoadButton, boolean doNotify) {
        mMillisNextStartLoadButton = millisNextStartLoadButton;

        if (doNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * timeZone must not be null, since equals is called on it. Rows are redrawn only when the id
     * actually changes.
     */
    public void setTimezone(String timeZone) {
        if (!timeZone.equals(mTimeZone)) {
            mTimeZone = timeZone;

            Time time = new Time(mTimeZone);
            time.set(System.currentTimeMillis());

            notifyDataSetChanged();
        }
    }

    //------------------------------------------------------------------------
    // OnLoadButtonClickListener implementation
    //------------------------------------------------------------------------

    @Override
    public void onClickLoadPrevious() {
        // Forwards only if the outer listener is still reachable; the same applies to the other
        // forwarding methods.
        OnLoadButtonClickListener listener = mOnLoadButtonClickListener.get();
        if (listener != null) {
            listener.onClickLoadPrevious();
        }
    }

    @Override
    public void onClickLoadNext() {
        OnLoadButtonClickListener listener = mOnLoadButtonClickListener.get();
        if (listener != null) {
            listener.onClickLoadNext();
        }
    }

    //------------------------------------------------------------------------
    // OnEventClickListener implementation
    //------------------------------------------------------------------------

    @Override
    public void onEventClicked(int position) {
        OnEventClickListener listener = mOnEventClickListener.get();
        if (listener != null) {
            listener.onEventClicked(position);
        }
    }

    /**
     * The whole item view is a TextView and is the click target. The position stored on each bind
     * decides which load request a click sends.
     */
    private static class LoadButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private enum LoadButtonPosition {
            FIRST,
            LAST
        }

        /**
         * Shared by every button holder: short month name, two-digit day and four-digit year in
         * the default locale.
         */
        private static final SimpleDateFormat LOAD_BUTTON_DATE_FORMAT = new SimpleDateFormat(
                "MMM dd, yyyy");
        private OnLoadButtonClickListener mListener;

        private LoadButtonPosition mLoadButtonPosition;

        private static LoadButtonViewHolder newInstance(ViewGroup parent, OnLoadButtonClickListener listener) {
            return new LoadButtonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_agenda_load_button, parent, false), listener);
        }

        private LoadButtonViewHolder(View view, OnLoadButtonClickListener listener) {
            super(view);
            mListener = listener;
            view.setOnClickListener(this);
        }

        //------------------------------------------------------------------------
        // View.OnClickListener implementation
        //------------------------------------------------------------------------

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Any value other than FIRST, including a holder clicked before its first bind,
                // requests the next page.
                if (mLoadButtonPosition == LoadButtonPosition.FIRST) {
                    mListener.onClickLoadPrevious();
                } else {
                    mListener.onClickLoadNext();
                }
            }
        }

        private void bind(LoadButtonPosition loadButtonPosition, long timeInMillis) {
            mLoadButtonPosition = loadButtonPosition;
            TextView textView = ((TextView) itemView);
            // The chosen string resource takes the formatted boundary date as its format argument.
            textView.setText(itemView.getContext().getString(loadButtonPosition == LoadButtonPosition.FIRST ?
                    R.string.show_older_events : R.string.show_newer_events, LOAD_BUTTON_DATE_FORMAT.format(new
                    Date(timeInMillis))));
        }
    }

    /**
     * Rebound on reuse. Each holder keeps one background drawable, one Time and one Formatter, so
     * binding does not create them again.
     */
    protected static class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Reused to find whether daylight saving applies at the event start in the display zone.
         */
        private Time mWorkerTime = new Time();
        private TextView mTitle;
        private TextView mTimePeriod;
        private TextView mLocation;
        private View mIconRecurrentEvent;
        private View mIconPrivateItem;
        private View mEventData;

        private String mNoTitleText;

        private int drawableStrokeWidth;
        private StringBuilder mStringBuilder;
        private final Formatter mFormatter;
        private OnEventClickListener mOnEventClickListener;
        private GradientDrawable mEventAttendeeNotAcceptedBackground;

        private static EventViewHolder newInstance(ViewGroup parent, OnEventClickListener listener) {
            return new EventViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_agenda_event, parent, false), listener);
        }

        private EventViewHolder(@NonNull View view, OnEventClickListener listener) {
            super(view);
            mOnEventClickListener = listener;

            Context context = view.getContext();
            drawableStrokeWidth = (int) context.getResources().getDimension(R.dimen.default_drawable_stroke_width);

            mNoTitleText = context.getResources().getString(R.string.no_title_label);
            // mutate gives this holder its own drawable state, so recoloring one row does not
            // change other rows loaded from the same resource.
            mEventAttendeeNotAcceptedBackground = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable
                    .bg_attendee_awaiting_answer).mutate();

            mTitle = view.findViewById(R.id.title);
            mTimePeriod = view.findViewById(R.id.time_period);
            mLocation = view.findViewById(R.id.location);
            mIconRecurrentEvent = view.findViewById(R.id.icon_recurrent_event);
            mIconPrivateItem = view.findViewById(R.id.icon_private_item);
            mEventData = view.findViewById(R.id.event_data);

            // The formatter writes into mStringBuilder, which must be emptied before each
            // formatDateRange; otherwise the new range is appended after the old text.
            mStringBuilder = new StringBuilder(50);
            mFormatter = new Formatter(mStringBuilder, Locale.getDefault());

            mEventData.setOnClickListener(this);
        }

        protected void bind(EventRow event, String timeZone) {
            String title = event.getTitle();
            mTitle.setText(TextUtils.isEmpty(title) ? mNoTitleText : title);

            mStringBuilder.setLength(0);

            // Owners get the calendar's secondary color as fill and its primary color as stroke.
            // Invitees in an awaiting status get a white fill instead.
            if (event.isOwnerEqualsOrganiser()) {
                setEventBackground(event.getCalendarSecondaryColor(), event.getCalendarPrimaryColor());
                itemView.setContentDescription(null);
            } else {
                if (CalendarUtils.isAwaitingResponseFromAttendeeStatus(event.getSelfAttendeeStatus()))
                    setEventBackground(Color.WHITE, event.getCalendarPrimaryColor());
                else
                    setEventBackground(event.getCalendarSecondaryColor(), event.getCalendarPrimaryColor());

                // A content description is set on every branch (null for owners, empty for other
                // statuses), so a reused holder never keeps its previous event's text.
                if (event.getSelfAttendeeStatus() == Attendees.ATTENDEE_STATUS_ACCEPTED) {
                    itemView.setContentDescription("accepted");
                } else if (event.getSelfAttendeeStatus() == Attendees.ATTENDEE_STATUS_TENTATIVE) {
                    itemView.setContentDescription("maybe");
                } else {
                    itemView.setContentDescription("");
                }
            }

            mIconRecurrentEvent.setVisibility(TextUtils.isEmpty(event.getRrule()) ? View.GONE : View.VISIBLE);
            mIconPrivateItem.setVisibility(event.getIsPrivateItem() ? View.VISIBLE : View.GONE);

            int dateFormatFlags = 0;

            // All-day events are formatted in UTC
            if (event.isAllDay()) {
                // Only the local parameter changes, not the adapter's zone. Without
                // FORMAT_SHOW_TIME, only dates are shown.
                timeZone = Time.TIMEZONE_UTC;
            } else {
                dateFormatFlags |= DateUtils.FORMAT_SHOW_TIME;
            }

            if (DateFormat.is24HourFormat(itemView.getContext())) {
                dateFormatFlags |= DateUtils.FORMAT_24HOUR;
            }

            mStringBuilder.setLength(0);

            // formatDateRange writes into mFormatter and returns it; toString yields the builder's
            // text.
            String timePeriod = DateUtils.formatDateRange(itemView.getContext(), mFormatter,
                    event.getBegin(), event.getEnd(), dateFormatFlags, timeZone).toString();

            // A zone suffix is added only for timed events whose own zone differs from the display
            // zone. The short name depends on isDst at the event start, so one zone can show a
            // standard or a summer name. If the id resolves to "GMT", as TimeZone.getTimeZone does
            // for unknown ids, the raw id is shown instead.
            if (!event.isAllDay() && !TextUtils.equals(timeZone, event.getEventTimeZone())) {
                mWorkerTime.switchTimezone(timeZone);
                mWorkerTime.set(event.getBegin());

                TimeZone tz = TimeZone.getTimeZone(timeZone);
                String tzDisplayName = (tz != null && !tz.getID().equals("GMT"))
                        ? tz.getDisplayName(mWorkerTime.isDst != 0, TimeZone.SHORT)
                        : timeZone;
                timePeriod += (" (" + tzDisplayName + ")");
            }
            mTimePeriod.setText(timePeriod);

            mLocation.setText(event.getLocation());
        }

        @Override
        public void onClick(View v) {
            // The adapter position includes the previous-button offset; the fragment's handler
            // subtracts it.
            mOnEventClickListener.onEventClicked(getAdapterPosition());
        }

        /**
         * Both colors go onto the holder's own mutated drawable, which is then set on the event
         * area.
         */
        private void setEventBackground(int backgroundColor, int strokeColor) {
            mEventAttendeeNotAcceptedBackground.setColor(backgroundColor);
            mEventAttendeeNotAcceptedBackground.setStroke(drawableStrokeWidth, strokeColor);
            mEventData.setBackground(mEventAttendeeNotAcceptedBackground);
        }
    }
}
