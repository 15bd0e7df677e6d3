package com.elrero.classification.model

/**
 * Text templates with $sec$ and $dlm$ placeholders: [default] when the marker has both, [noSec]
 * without a sec and [noDlm] without an access.
 */
open class Replacement(val default: String, val noSec: String, val noDlm: String) {

    open fun apply(marker: ClassificationMarker?): String? {
        marker ?: return ""
        val template = when {
            marker.sec.isNullOrEmpty() -> noSec
            marker.accesses.all { it.isEmpty() } -> noDlm
            else -> default
        }
        return fill(template, marker, ", ")
    }

    /**
     * Puts the marker's values into [template]. A placeholder with a key before it ("ACCESS=$dlm$")
     * is repeated, key and all, for each of several values.
     */
    protected fun fill(template: String, marker: ClassificationMarker, separator: String): String =
        template.replace(SEC, marker.sec.orEmpty())
            .let { fillList(it, DLM, marker.accesses, separator) }
            .let { fillList(it, CAVEAT, marker.caveats, separator) }

    private fun fillList(text: String, placeholder: String, values: List<String>, separator: String): String {
        val filled = values.filter { it.isNotEmpty() }
        return Regex("([A-Z]+=)?" + Regex.escape(placeholder)).replace(text) { match ->
            val key = match.groupValues[1]
            filled.joinToString(separator) { key + it }
        }
    }

    companion object {
        const val SEC = "\$sec\$"
        const val DLM = "\$dlm\$"
        const val CAVEAT = "\$caveat\$"
        const val VERSION = "\$version\$"
        const val AUTHOR_EMAIL = "\$authorEmail\$"
    }
}

/** AU 2018 templates, chosen by which of access and caveat the marker has. */
open class AU2018Replacement(
    default: String,
    val noAccess: String,
    val noCaveat: String,
    val onlySec: String,
    val separator: String
) : Replacement(default, noAccess, noCaveat) {

    override fun apply(marker: ClassificationMarker?): String? {
        marker ?: return ""
        val noAccesses = marker.accesses.all { it.isEmpty() }
        val noCaveats = marker.caveats.all { it.isEmpty() }
        val template = when {
            noAccesses && noCaveats -> onlySec
            noAccesses -> noAccess
            noCaveats -> noCaveat
            else -> default
        }
        return fill(template, marker, separator)
    }
}

/** AU header value: the templates carry the version and the author's address too. */
class AuReplacement(default: String, noSec: String, noDlm: String, val versionValue: String) :
    Replacement(default, noSec, noDlm) {

    fun applyNew(marker: ClassificationMarker?, authorEmail: String?): String? =
        apply(marker)?.replace(VERSION, versionValue)?.replace(AUTHOR_EMAIL, authorEmail.orEmpty())
}

/** AU 2018 header value, with the version and the author's address. */
class Au2018HeaderReplacement(
    default: String,
    noAccess: String,
    noCaveat: String,
    onlySec: String,
    val versionValue: String,
    separator: String
) : AU2018Replacement(default, noAccess, noCaveat, onlySec, separator) {

    fun applyNew(marker: ClassificationMarker?, authorEmail: String?): String? =
        apply(marker)?.replace(VERSION, versionValue)?.replace(AUTHOR_EMAIL, authorEmail.orEmpty())
}
