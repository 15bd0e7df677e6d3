package com.elrero.classification.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One security-classification marker: a sec value with its access (dlm) and caveat lists. Two
 * markers are the same marker when their ids are equal.
 */
@Parcelize
class ClassificationMarker(
    var id: String? = null,
    var sec: String? = null,
    var accesses: List<String> = emptyList(),
    var caveats: List<String> = emptyList(),
    var title: String? = null,
    var description: String? = null,
    private var au2018: Boolean = false
) : Parcelable {

    /** A marker known only by the text that names it. */
    constructor(id: String?) : this(id, null)

    /** The config [marker] as found in a message under the text [id]. */
    constructor(id: String?, marker: ClassificationMarker) : this(
        id, marker.sec, marker.accesses, marker.caveats, marker.title, marker.description, marker.au2018
    )

    val isAu2018: Boolean get() = au2018

    fun hasEmptySecAndDlm() = sec.isNullOrEmpty() && dlm.isNullOrEmpty()

    fun addAccesses(access: String) {
        accesses = accesses + access
    }

    fun addCaveats(caveat: String) {
        caveats = caveats + caveat
    }

    /** The single access of a marker outside AU 2018. */
    val dlm: String? get() = accesses.firstOrNull()

    fun setIsAu2018(isAu2018: Boolean) {
        au2018 = isAu2018
    }

    override fun equals(other: Any?) = other is ClassificationMarker && other.id == id

    override fun hashCode() = id?.hashCode() ?: 0

    override fun toString() = id ?: ""
}
