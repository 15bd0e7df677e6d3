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

    val isAu2018: Boolean get() = au2018

    fun setIsAu2018(isAu2018: Boolean) {
        au2018 = isAu2018
    }

    override fun equals(other: Any?) = other is ClassificationMarker && other.id == id

    override fun hashCode() = id?.hashCode() ?: 0

    override fun toString() = id ?: ""
}
