package com.elrero.calendar.attendees

import android.os.Parcelable

import androidx.annotation.StringRes

import com.elrero.calendar.R

import kotlinx.parcelize.Parcelize

/**
 * The definition of the single sub-tab as it appears in the attendees UI
 */
@Parcelize
data class Tab(val tabOption: TabOption, val size: Int) : Parcelable {
    /**
     * text is the string resource used as the tab's label.
     */
    enum class TabOption(@StringRes val text: Int) {
        All(R.string.all),
        Accepted(R.string.response_labels_yes),
        Tentative(R.string.response_labels_maybe),
        Declined(R.string.response_labels_no),
        NoResponse(R.string.response_labels_no_response)
    }
}
