package com.elrero.classification.model

/**
 * How markers are written into a message: subject suffix, header, body lines and titles.
 */
class ClassificationSchema {
    var id: String? = null
    var version: String? = null
    var versionValue: String = ""
    var textAlert: String? = null
    var textRequired: String? = null
    @get:JvmName("isLockDlm")
    var lockDlm: Boolean = false
    var bodyColor: String? = null
    var topOfBody: Replacement? = null
    var bottomOfBody: Replacement? = null
    var defaultTitle: Replacement? = null
    var subjectSuffix: Replacement? = null
    var header: XHeader? = null
    var defaultMarker: ClassificationMarker? = null
    var multiSelectFields: List<String> = emptyList()
    var multiSelectSeparator: String = ", "

    /** The message header that carries the marker, and how its value is written. */
    class XHeader(val name: String, val value: Replacement)
}
