/*
 * Builds classification marker ids and titles from a security value plus access and caveat lists,
 * and offers small string and list helpers. buildMarker derives a child marker from a parent. It
 * picks the AU2018 or the older id format and copies the parent's fields. It then chooses a title
 * through buildMarkerTitle, which relies on the schema's default title or the id. Ids are
 * comma-separated joins in which a blank security value leaves no leading separator.
 */
package com.elrero.classification

import com.elrero.classification.model.ClassificationMarker
import com.elrero.classification.model.ClassificationSchema
import java.util.regex.Pattern

object ClassificationUtil {
  const val DEFAULT_MULTI_SELECT_SEPARATOR = ", "

  /**
   * Generate a string id by a list of multi-select accesses and a list of multi-select caveats list.
   *
   * @param sec: The security classification value; a blank value is treated as custom.
   * @param accesses: List of existing values for multi-select Access field.
   * @param caveats: List of existing values for multi-select Caveats field.
   * @return A string in a form of [sec], access1, access2, accessN, caveat1, caveat2, caveatN
   */
  fun markerIdAU2018(sec: String?, accesses: Collection<String>, caveats: Collection<String>): String {
    // Blank entries are dropped before joining, so ["A", " ", "B"] becomes "A, B".
    val accessStr = accesses.filter { !it.isBlank() }.joinToString(DEFAULT_MULTI_SELECT_SEPARATOR)
    val caveatsStr = caveats.filter { !it.isBlank() }.joinToString(DEFAULT_MULTI_SELECT_SEPARATOR)
    val isCustom = sec.isNullOrBlank()
    val isAccessEmpty = accessStr.isBlank()
    val isCaveatEmpty = caveatsStr.isBlank()
    // The caveat separator is left out only when nothing precedes the caveats. For example, null
    // sec, no accesses and caveats ["C"] give "C", while sec "S" with the same caveats gives "S,
    // C".
    val separatorBeforeCaveat = if (isAccessEmpty && isCustom) "" else DEFAULT_MULTI_SELECT_SEPARATOR
    val finalSec = if (isCustom) "" else sec

    val finalAccess = when {
      isAccessEmpty -> ""
      isCustom -> accessStr
      else -> DEFAULT_MULTI_SELECT_SEPARATOR + accessStr
    }

    val finalCaveat = when {
      isCaveatEmpty -> ""
      else -> separatorBeforeCaveat + caveatsStr
    }

    // For example, sec "S", accesses ["A","B"] and caveats ["C"] give "S, A, B, C". A null sec
    // with the same lists gives "A, B, C".
    return finalSec + finalAccess + finalCaveat
  }

  /**
   * A null dlm or caveat becomes an empty list, so it adds nothing to the id.
   */
  fun markerIdAU2018(sec: String?, dlm: String?, caveat: String?): String =
      markerIdAU2018(sec, dlm?.let { listOf(it) }.orEmpty(), caveat?.let { listOf(it) }.orEmpty())

  /**
   * This is the single-value format: ("S", "D") gives "S, D", (null, "D") gives "D", and a blank
   * dlm leaves just the security value.
   */
  fun markerId(sec: String?, dlm: String?): String {
    val isCustom = sec.isNullOrBlank()
    val finalSec = if (isCustom) "" else sec
    val finalDlm = when {
      dlm.isNullOrBlank() -> ""
      else -> (if (isCustom) "" else DEFAULT_MULTI_SELECT_SEPARATOR) + dlm
    }

    return finalSec + finalDlm
  }

  fun buildMarker(parentMarker: ClassificationMarker,
                  schema: ClassificationSchema,
                  accesses: List<String>,
                  caveats: List<String>) =
      ClassificationMarker().apply {
        id = if (parentMarker.isAu2018) {
          markerIdAU2018(parentMarker.sec, accesses, caveats)
        } else {
          // Only the first access is used as the dlm here, and caveats do not enter the id.
          markerId(parentMarker.sec, accesses.firstOrNull())
        }
        setIsAu2018(parentMarker.isAu2018)
        sec = parentMarker.sec
        this.accesses = accesses
        this.caveats = caveats
        description = parentMarker.description
        // The title is set last because markerTitle can fall back to id with a non-null assertion,
        // so id must already be set.
        title = buildMarkerTitle(parentMarker, schema, this)
      }

  /**
   * A null or empty parent title falls through to the marker's computed title.
   */
  fun buildMarkerTitle(parenTitle: String?, schema: ClassificationSchema, marker: ClassificationMarker): String =
      parenTitle.takeUnless { it.isNullOrEmpty() } ?: marker.markerTitle(schema)

  fun buildMarkerTitle(parent: ClassificationMarker,
                       schema: ClassificationSchema,
                       marker: ClassificationMarker): String =
      buildMarkerTitle(
          parent.takeIf {
            // The parent's stored title is reused only when both markers compute the same title
            // ignoring case. Otherwise null is passed and the new marker's computed title is used.
            it.markerTitle(schema).equals(marker.markerTitle(schema), true)
          }?.title,
          schema,
          marker)

  /**
   * Uses the schema's default title applied to the marker, or the id when the schema has none.
   * Either result being null throws.
   */
  private fun ClassificationMarker.markerTitle(schema: ClassificationSchema) =
      schema.defaultTitle?.let { it.apply(this)!! } ?: id!!

  fun List<String>.containsAllIgnoreCase(list: List<String>) =
      list.all {
        any { x -> x.equals(it, true) }
      }

  /**
   * Runs of whitespace collapse to one space, so "TOP   SECRET" gives "Top Secret".
   */
  fun String.capitalizeToPretty() = lowercase()
      .split(Pattern.compile("\\s+"))
      .joinToString(" ") { it.capitalize() }
}
