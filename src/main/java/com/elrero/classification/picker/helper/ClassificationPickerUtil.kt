/*
 * Derives display titles for a marker's sec and access. The marker's own title stands in when the
 * marker has only one level. Blank values fall back to a caller-given default. The two Iterable
 * extensions order and trim the picker's title sets.
 */
package com.elrero.classification.picker.helper

import com.elrero.classification.model.ClassificationMarker

/**
 * Title helpers for showing classification markers in the picker
 */
object ClassificationPickerUtil {

    fun getAccessTitle(
        access: String?,
        marker: ClassificationMarker,
        defaultTitle: String? = null
    ): String? {
        // The access argument is ignored when the marker has exactly one access, no non-blank
        // caveat, a blank sec and a non-blank title; the title is then shown in the access column.
        val accessTitle =
            if (marker.accesses.size == 1 &&
                marker.caveats.none { !it.isNullOrBlank() } &&
                marker.sec.isNullOrBlank() &&
                !marker.title.isNullOrBlank()
            ) {
                marker.title
            } else {
                getTitle(access, defaultTitle)
            }

        return accessTitle
    }

    fun getCaveatTitle(caveat: String?, defaultTitle: String? = null): String? {
        return getTitle(caveat, defaultTitle)
    }

    fun getSecTitle(marker: ClassificationMarker, defaultTitle: String? = null): String? {
        // The title replaces the sec only when no caveat and no access is non-blank, so a marker
        // with just a sec and a title shows its title.
        val secTitle =
            if (marker.caveats.none { !it.isNullOrBlank() } &&
                marker.accesses.none { !it.isNullOrBlank() } &&
                !marker.title.isNullOrBlank()
            ) {
                marker.title
            } else {
                getTitle(marker.sec, defaultTitle)
            }
        return secTitle
    }

    /**
     * Blank counts as missing: "  " returns defaultTitle, which may itself be null.
     */
    fun getTitle(text: String?, defaultTitle: String? = null): String? {
        return if (text.isNullOrBlank()) {
            defaultTitle
        } else {
            text
        }
    }

    /**
     * Returns empty only when the single element equals title; e.g. [titleNone] becomes [], but
     * [titleNone, "X"] is returned unchanged.
     */
    fun Iterable<String>.removeTitleIfItSingleItemInCollection(title: String): Iterable<String> {
        return if (count() == 1 && contains(title)) {
            emptyList()
        } else {
            this
        }
    }

    /**
     * Index 0 or -1 (absent) returns the receiver unchanged; otherwise ["A", "N", "B"] with item
     * "N" becomes ["N", "A", "B"], minus dropping the first occurrence.
     */
    fun Iterable<String>.moveItemToStart(item: String): Iterable<String> {
        val itemIndexInList = indexOf(item)
        return if (itemIndexInList > 0) {
            mutableListOf(item).apply { addAll(this@moveItemToStart.minus(item)) }
        } else {
            this
        }
    }
}
