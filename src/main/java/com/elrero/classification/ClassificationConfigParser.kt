/*
 * Turns a JSON classification configuration into an EmailClassification holding one schema and the
 * list of selectable markers, or into a ParsingResult carrying an error. parse reads the "scheme"
 * object first. parseSchema fills a ClassificationSchema with built-in defaults, swaps in AU or
 * AU_2018 templates when the version asks for them, then lets explicit JSON keys override both.
 * Each entry of "values" is then expanded by buildParentValue into one marker per sec. Those
 * markers become final markers through either the cross-product path or the multi-select path, and
 * entries that are empty or duplicated are rejected. The templates use $name$ placeholders such as
 * $sec$, $dlm$ and $caveat$.
 */
package com.elrero.classification

import android.text.TextUtils
import com.elrero.classification.model.AU2018Replacement
import com.elrero.classification.model.Au2018HeaderReplacement
import com.elrero.classification.model.AuReplacement
import com.elrero.classification.model.ClassificationMarker
import com.elrero.classification.model.ClassificationSchema
import com.elrero.classification.model.EmailClassification
import com.elrero.classification.model.Replacement
import com.elrero.core.R
import com.elrero.core.util.Utility
import com.elrero.logger.Logger
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no instance state; each parse call builds a fresh schema and classification, so one
 * instance can be reused across calls.
 */
internal class ClassificationConfigParser {

    companion object {
        private val LOG = Logger.create(ClassificationConfigParser::class.java)

        /**
         * Resolved from string resources once, when the companion is initialised. parseSchema uses
         * them unless the schema JSON gives textAlert or textRequired.
         */
        val TEXT_ALERT = Utility.resource(R.string.classification_text_alert)
        val TEXT_REQUIRED = Utility.resource(R.string.classification_text_required)

        /**
         * Version names are matched case-insensitively by isAuVersion, so "au", "Au_2012" and
         * "AU_2018" all count. parseSchema stores the upper-cased form.
         */
        const val AU_VERSION = "AU"
        const val AU_VERSION_2012 = "AU_2012"
        const val AU_VERSION_2018 = "AU_2018"
        /**
         * Stored as schema.versionValue for AU schemas whose JSON has no versionValue key.
         */
        const val AU_VERSION_VALUE = "VER=2012.3,NS=gov.au"

        const val AU_X_HEADER_NAME = "X-Protective-Marking"

        const val BODY_COLOR = "#ffff0000"

        /**
         * Default for schema.lockDlm, replaced by the value under lockDlm when present.
         */
        const val LOCK_DLM = false

        const val EMPTY_VALUE = ""

        /**
         * Each ${'$'} escape produces a literal dollar sign, so this evaluates to "$sec$, $dlm$".
         * It is the title template whenever no AU_2018 override applies.
         */
        private const val TITLE_DEFAULT = "${'$'}sec${'$'}, ${'$'}dlm${'$'}"
        private const val TITLE_NO_SEC = "${'$'}dlm${'$'}"
        private const val TITLE_NO_DLM = "${'$'}sec${'$'}"

        /**
         * Header layout: version token, classification part, originator. Formatting it with
         * "$version$", AU_DEFAULT and "$authorEmail$" gives "$version$, SEC=$sec$, DLM=$dlm$,
         * ORIGIN=$authorEmail$".
         */
        private const val AU_MARKER_FORMAT = "%s, %s, ORIGIN=%s"

        private const val AU_DEFAULT = "SEC=${'$'}sec${'$'}, DLM=${'$'}dlm${'$'}"
        private const val AU_DEFAULT_2018 = "SEC=${'$'}sec${'$'}, CAVEAT=${'$'}caveat${'$'}, ACCESS=${'$'}dlm${'$'}"

        private const val AU_NO_SEC = "DLM=${'$'}dlm${'$'}"
        private const val AU_NO_DLM = "SEC=${'$'}sec${'$'}"

        private const val AU_NO_ACCESS_2018 = "SEC=${'$'}sec${'$'}, CAVEAT=${'$'}caveat${'$'}"
        private const val AU_NO_CAVEAT_2018 = "SEC=${'$'}sec${'$'}, ACCESS=${'$'}dlm${'$'}"
        private const val AU_ONLY_SEC_2018 = "SEC=${'$'}sec${'$'}"

        private const val AU_SUBJECT_FORMAT = "[%s]"

        /**
         * Built with String.format when the companion is initialised, so these cannot be const.
         * The placeholders stay unfilled here for later substitution.
         */
        val AU_X_HEADER_DEFAULT = java.lang.String.format(AU_MARKER_FORMAT, "${'$'}version${'$'}", AU_DEFAULT, "${'$'}authorEmail${'$'}")
        val AU_X_HEADER_NO_SEC = java.lang.String.format(AU_MARKER_FORMAT, "${'$'}version${'$'}", AU_NO_SEC, "${'$'}authorEmail${'$'}")

        val AU_X_HEADER_DEFAULT_2018 = java.lang.String.format(AU_MARKER_FORMAT, "${'$'}version${'$'}", AU_DEFAULT_2018, "${'$'}authorEmail${'$'}")
        val AU_X_HEADER_NO_ACCESS_2018 = java.lang.String.format(AU_MARKER_FORMAT, "${'$'}version${'$'}", AU_NO_ACCESS_2018, "${'$'}authorEmail${'$'}")
        val AU_X_HEADER_NO_CAVEAT_2018 = java.lang.String.format(AU_MARKER_FORMAT, "${'$'}version${'$'}", AU_NO_CAVEAT_2018, "${'$'}authorEmail${'$'}")
        val AU_X_HEADER_ONLY_SEC_2018 = java.lang.String.format(AU_MARKER_FORMAT, "${'$'}version${'$'}", AU_ONLY_SEC_2018, "${'$'}authorEmail${'$'}")
        val AU_X_HEADER_NO_DLM = java.lang.String.format(AU_MARKER_FORMAT, "${'$'}version${'$'}", AU_NO_DLM, "${'$'}authorEmail${'$'}")

        /**
         * Wraps the classification part in brackets, so AU_DEFAULT becomes "[SEC=$sec$,
         * DLM=$dlm$]". AU_SUBJECT_NO_DLM doubles as the sec-only subject for AU_2018.
         */
        val AU_SUBJECT_DEFAULT = java.lang.String.format(AU_SUBJECT_FORMAT, AU_DEFAULT)
        val AU_SUBJECT_NO_SEC = java.lang.String.format(AU_SUBJECT_FORMAT, AU_NO_SEC)

        val AU_SUBJECT_DEFAULT_2018 = java.lang.String.format(AU_SUBJECT_FORMAT, AU_DEFAULT_2018)
        val AU_SUBJECT_NO_ACCESS_2018 = java.lang.String.format(AU_SUBJECT_FORMAT, AU_NO_ACCESS_2018)
        val AU_SUBJECT_NO_CAVEAT_2018 = java.lang.String.format(AU_SUBJECT_FORMAT, AU_NO_CAVEAT_2018)
        val AU_SUBJECT_NO_DLM = java.lang.String.format(AU_SUBJECT_FORMAT, AU_NO_DLM)

        /**
         * Body templates. The three-variant set is installed for every schema by default, and
         * parseSchema replaces it with the AU_2018 set below for that version.
         */
        const val BODY_DEFAULT = "${'$'}sec${'$'}, ${'$'}dlm${'$'}"
        const val BODY_NO_SEC = "${'$'}dlm${'$'}"
        const val BODY_NO_DLM = "${'$'}sec${'$'}"
        const val BODY_SEC_ONLY = "${'$'}sec${'$'}"

        const val BODY_DEFAULT_AU_2018 = "${'$'}sec${'$'}, ${'$'}caveat${'$'}, ${'$'}dlm${'$'}"
        const val BODY_NO_ACCESS = "${'$'}sec${'$'}, ${'$'}caveat${'$'}"
        const val BODY_NO_CAVEAT = "${'$'}sec${'$'}, ${'$'}dlm${'$'}"

        /**
         * Keys of the configuration JSON. scheme and values sit at the top level; the rest live
         * inside the scheme object, inside its default and template objects, or inside each value
         * entry.
         */
        const val KEY_SCHEME = "scheme"
        const val KEY_VALUES = "values"
        const val KEY_SUBJECT_SUFFIX = "subjectSuffix"
        const val KEY_X_HEADER_NAME = "xHeaderName"
        const val KEY_X_HEADER_VALUE = "xHeaderValue"
        const val KEY_TITLE = "title"
        private const val KEY_DESCRIPTION = "description"
        const val KEY_SEC = "sec"
        const val KEY_DLM = "dlm"
        const val KEY_CAVEAT = "caveat"
        const val KEY_TOP_OF_BODY = "topOfBody"
        private const val KEY_BOTTOM_OF_BODY = "bottomOfBody"
        const val KEY_DEFAULT = "default"
        private const val KEY_NO_SEC = "noSec"
        private const val KEY_NO_DLM = "noDlm"
        private const val KEY_NO_CAVEAT = "noCaveat"
        private const val KEY_ONLY_SEC = "onlySec"
        private const val KEY_TEXT_ALERT = "textAlert"
        private const val KEY_TEXT_REQUIRED = "textRequired"
        private const val KEY_VERSION = "version"
        private const val KEY_VERSION_VALUE = "versionValue"
        private const val KEY_LOCK_DLM = "lockDlm"
        const val KEY_BODY_TEXT_COLOR = "bodyTextColor"
        private const val KEY_MULTI_SELECT_FIELD = "multiselectField"
        private const val KEY_MULTI_SELECT_SEPARATOR = "multiselectSeparator"

        /**
         * Gives the schema id. The header's default template wins, then the subject suffix
         * default, and otherwise the empty string. An AU schema always has a header set, so its id
         * is, for example, AU_X_HEADER_DEFAULT.
         */
        private fun schemeId(subject: Replacement?, header: ClassificationSchema.XHeader?): String {
            return when {
                header != null -> header.value.default
                subject != null -> subject.default
                else -> EMPTY_VALUE
            }
        }
    }

    /**
     * Returns success with all markers, or an error. Null, empty or malformed JSON, including a
     * missing scheme or values key, gives invalid. A missing required field or sec gives missing.
     * An entry repeating an earlier entry's marker gives duplicate. Parsing stops at the first
     * failing entry, so no partial result is returned.
     */
    fun parse(jsonString: String?): ParsingResult {
        LOG.d("Parse classification JSON: $jsonString")

        // TextUtils.isEmpty treats null and "" alike, so both give invalid.
        if (TextUtils.isEmpty(jsonString)) {
            LOG.e("Empty classification json")
            return ParsingResult.invalid()
        }

        return try {
            val jsonClassification = JSONObject(jsonString)
            val classification = EmailClassification()
            val jsonSchema = jsonClassification.getJSONObject(KEY_SCHEME)
            val version = jsonSchema.optString(KEY_VERSION)
            // isAu2018 implies isAu. Both drive the per-entry checks below, and parseSchema
            // recomputes them from the same version string.
            val isAu = isAuVersion(version)
            val isAu2018 = isAu && isAu2018Version(version)
            // Non-AU schemas must define subjectSuffix, and its absence is reported as missing
            // rather than invalid.
            if (!isValidSchema(jsonSchema)) {
                return ParsingResult.missing()
            }
            val schema = parseSchema(jsonSchema)
            classification.schema = (schema)
            val jsonValues = jsonClassification.getJSONArray(KEY_VALUES)
            val valuesCount = jsonValues.length()
            for (valueCounter in 0 until valuesCount) { // process values
                val jsonValue = jsonValues.getJSONObject(valueCounter)
                // parse the arrys data or convert to array for single values
                val secArray: MutableList<String> = ArrayList()
                // A key may hold one string or an array of strings. An absent key becomes a
                // one-element list holding "", so the loops further down still run once. An empty
                // JSON array yields an empty list instead.
                if (jsonValue.has(KEY_SEC)) {
                    val sec = jsonValue.get(KEY_SEC)
                    val array = sec
                    if (array is JSONArray) {
                        val count = array.length()
                        for (i in 0 until count) {
                            val secIndex: String = array.getString(i)
                            secArray.add(secIndex)
                        }
                    } else {
                        secArray.add(sec as String)
                    }
                } else {
                    secArray.add(EMPTY_VALUE)
                }
                // Same rule as sec: "dlm": "X" gives ["X"], "dlm": ["X","Y"] gives both, and no
                // key gives [""].
                val dlmArray: MutableList<String> = ArrayList()
                if (jsonValue.has(KEY_DLM)) {
                    val dlm = jsonValue.get(KEY_DLM)
                    if (dlm is JSONArray) {
                        val count = dlm.length()
                        for (i in 0 until count) {
                            val dlmIndex: String = dlm.getString(i)
                            dlmArray.add(dlmIndex)
                        }
                    } else {
                        dlmArray.add((dlm as String))
                    }
                } else {
                    dlmArray.add(EMPTY_VALUE)
                }
                val caveatArray: MutableList<String> = ArrayList()
                if (jsonValue.has(KEY_CAVEAT)) {
                    val caveat = jsonValue.get(KEY_CAVEAT)
                    if (caveat is JSONArray) {
                        val count = caveat.length()
                        for (i in 0 until count) {
                            val dlmIndex: String = caveat.getString(i)
                            caveatArray.add(dlmIndex)
                        }
                    } else {
                        caveatArray.add((caveat as String))
                    }
                } else {
                    caveatArray.add(EMPTY_VALUE)
                }
                // parse the title and add as null if it doesn't exist for use as a default title value
                val title = if (jsonValue.has(KEY_TITLE)) (jsonValue.getString(
                    KEY_TITLE
                )) else null
                // An absent description stays null, like title.
                val description = if (jsonValue.has(KEY_DESCRIPTION)) (jsonValue.getString(
                    KEY_DESCRIPTION
                )) else null

                // For AU2018, verify if sec is not blank
                if (isAu2018) {
                    // With AU_2018, an entry whose sec is absent (turned into "" above) or blank
                    // fails the whole parse as missing.
                    for (secIndex in secArray) {
                        if (secIndex.isBlank()) {
                            LOG.e("Invalid sec")
                            return ParsingResult.missing()
                        }
                    }
                }
                // build parent value from title, description, sec array, dlm array and caveat array
                val builtParentValue = buildParentValue(title, description, isAu2018, secArray, dlmArray, caveatArray)

                // The schema's multi-select field list picks the expansion. When it is non-empty,
                // each sec gets one marker carrying all accesses and caveats. When it is empty,
                // each sec, access and caveat combination gets its own marker.
                val values = if (schema.multiSelectFields.isEmpty()) {
                    parseClassificationValue(builtParentValue, schema)
                } else {
                    parseMultiSelectClassificationValue(builtParentValue, schema)
                }
                // An empty result means the entry had neither sec nor access. On the cross-product
                // path it can also mean an empty dlm or caveat array left nothing to combine.
                if (values.isEmpty()) {
                    LOG.e("Missing required keys(at least sec or dlm) in marker item")
                    return ParsingResult.missing()
                }
                // Compares only against markers kept from earlier entries, using
                // ClassificationMarker equality; repeats inside one entry are not checked here.
                if (!Collections.disjoint(classification.markers, values)) {
                    LOG.e("Duplicate sec/dlm marker item")
                    return ParsingResult.duplicate()
                }

                // try to parse default marker, attach to scheme if one of the parent values contains it
                val defaultMarker = parseDefaultMarker(jsonSchema.optJSONObject(KEY_DEFAULT))
                defaultMarker?.let {
                    val marker = builtParentValue.firstOrNull { it1: ClassificationMarker ->
                        isChild(
                            it1,
                            defaultMarker
                        )
                    }
                    if (marker != null) {
                        // Built from the matching parent marker, but with the default's own
                        // accesses and caveats rather than the entry's.
                        schema.defaultMarker = ClassificationUtil.buildMarker(
                            marker,
                            schema,
                            defaultMarker.accesses,
                            defaultMarker.caveats
                        )
                    }
                }

                // Added only after the duplicate check, so later entries are compared against
                // these.
                classification.markers.addAll(values)
            }
            LOG.e("Successfully parsed classification markers size: " + classification.markers.size)
            ParsingResult.success(classification)
        } catch (e: JSONException) {
            LOG.e("Failed to parse object", e)
            ParsingResult.invalid()
        }
    }

    /**
     * True for AU, AU_2012 or AU_2018 in any letter case; an empty or absent version gives false.
     */
    private fun isAuVersion(version: String) =
        AU_VERSION.equals(version, ignoreCase = true) || AU_VERSION_2012.equals(
            version,
            ignoreCase = true
        ) || AU_VERSION_2018.equals(version, ignoreCase = true)

    private fun isAu2018Version(version: String) =
        AU_VERSION_2018.equals(version, ignoreCase = true)

    /**
     * Checks only that subjectSuffix is present for non-AU versions, because AU schemas get
     * built-in subject templates.
     */
    private fun isValidSchema(jsonSchema: JSONObject): Boolean {
        if (!isAuVersion(jsonSchema.optString(KEY_VERSION)) && !jsonSchema.has(
                KEY_SUBJECT_SUFFIX
            )
        ) {
            LOG.e("Required field 'subjectSuffix' not present")
            return false
        }
        return true
    }

    /**
     * Fills a schema in three layers, each able to overwrite the one before: built-in defaults,
     * then AU or AU_2018 templates, then explicit JSON keys. So a topOfBody key beats the AU_2018
     * body template, while AU schemas ignore the subjectSuffix and xHeader keys.
     */
    private fun parseSchema(jsonSchema: JSONObject): ClassificationSchema {
        val schema = ClassificationSchema()
        schema.textAlert = TEXT_ALERT
        schema.textRequired = TEXT_REQUIRED
        schema.lockDlm = LOCK_DLM
        schema.bodyColor = BODY_COLOR

        schema.topOfBody = Replacement(BODY_DEFAULT, BODY_NO_SEC, BODY_NO_DLM)
        schema.bottomOfBody = Replacement(BODY_DEFAULT, BODY_NO_SEC, BODY_NO_DLM)
        schema.defaultTitle = Replacement(TITLE_DEFAULT, TITLE_NO_SEC, TITLE_NO_DLM)
        val version = jsonSchema.optString(KEY_VERSION)
        val isAu = isAuVersion(version)
        val isAu2018 = isAu && isAu2018Version(version)
        if (isAu) {
            LOG.d("Australian classification detected, setting defaults")
            // Stored upper-cased, so "au_2018" becomes "AU_2018".
            schema.version = version.uppercase()
            schema.versionValue =
                if (jsonSchema.has(KEY_VERSION_VALUE)) (jsonSchema.getString(KEY_VERSION_VALUE)) else AU_VERSION_VALUE
            // Multi-select settings are read only for AU schemas. They are read before the
            // templates below because the AU_2018 body replacements take the separator.
            schema.multiSelectFields = getMultiSelectFields(jsonSchema)
            schema.multiSelectSeparator = getMultiSelectSeparator(jsonSchema)
            schema.subjectSuffix =
                if (isAu2018) {
                    // The AU_2018 subject holds default, no-access, no-caveat and sec-only
                    // variants. It gets a fixed ", " as its last argument, whereas the body
                    // replacements below get the configured separator.
                    AU2018Replacement(
                        AU_SUBJECT_DEFAULT_2018,
                        AU_SUBJECT_NO_ACCESS_2018,
                        AU_SUBJECT_NO_CAVEAT_2018,
                        AU_SUBJECT_NO_DLM,
                        ", "
                    )
                } else {
                    Replacement(
                        AU_SUBJECT_DEFAULT,
                        AU_SUBJECT_NO_SEC,
                        AU_SUBJECT_NO_DLM
                    )
                }
            if (isAu2018) {
                schema.topOfBody =
                    AU2018Replacement(
                        BODY_DEFAULT_AU_2018,
                        BODY_NO_ACCESS,
                        BODY_NO_CAVEAT,
                        BODY_SEC_ONLY,
                        schema.multiSelectSeparator
                    )
                schema.bottomOfBody =
                    AU2018Replacement(
                        BODY_DEFAULT_AU_2018,
                        BODY_NO_ACCESS,
                        BODY_NO_CAVEAT,
                        BODY_SEC_ONLY,
                        schema.multiSelectSeparator
                    )
                schema.defaultTitle =
                    AU2018Replacement(
                        BODY_DEFAULT_AU_2018,
                        BODY_NO_ACCESS,
                        BODY_NO_CAVEAT,
                        BODY_SEC_ONLY,
                        ", "
                    )
            }

            // The AU header name is fixed. The value templates are given versionValue and, for
            // AU_2018, the same fixed ", " as the subject.
            val header = if (isAu2018) {
                Au2018HeaderReplacement(
                    AU_X_HEADER_DEFAULT_2018,
                    AU_X_HEADER_NO_ACCESS_2018,
                    AU_X_HEADER_NO_CAVEAT_2018,
                    AU_X_HEADER_ONLY_SEC_2018,
                    schema.versionValue,
                    ", "
                )
            } else {
                AuReplacement(
                    AU_X_HEADER_DEFAULT,
                    AU_X_HEADER_NO_SEC,
                    AU_X_HEADER_NO_DLM,
                    schema.versionValue
                )
            }

            schema.header =
                ClassificationSchema.XHeader(AU_X_HEADER_NAME, header)
        }
        if (!isAu && jsonSchema.has(KEY_SUBJECT_SUFFIX)) {
            val suffix = jsonSchema.getJSONObject(KEY_SUBJECT_SUFFIX)
            schema.subjectSuffix =
                Replacement(
                    suffix.getString(KEY_DEFAULT),
                    suffix.optString(KEY_NO_SEC),
                    suffix.optString(KEY_NO_DLM)
                )
        }
        if (jsonSchema.has(KEY_X_HEADER_NAME) && jsonSchema.has(KEY_X_HEADER_VALUE) && !isAu) {
            val xHeader = jsonSchema.getJSONObject(KEY_X_HEADER_VALUE)
            schema.header =
                ClassificationSchema.XHeader(
                    jsonSchema.getString(KEY_X_HEADER_NAME), Replacement(
                        xHeader.getString(KEY_DEFAULT),
                        xHeader.optString(KEY_NO_SEC),
                        xHeader.optString(KEY_NO_DLM)
                    )
                )
        }

        // parse body values
        if (jsonSchema.has(KEY_TOP_OF_BODY)) {
            // Overrides whichever body template was set above. Missing variant keys become ""
            // through optString.
            val jsonObject = jsonSchema.getJSONObject(KEY_TOP_OF_BODY)
            schema.topOfBody = createReplacement(jsonObject, isAu2018, schema.multiSelectSeparator)
        }
        if (jsonSchema.has(KEY_BOTTOM_OF_BODY)) {
            val jsonObject = jsonSchema.getJSONObject(KEY_BOTTOM_OF_BODY)
            schema.bottomOfBody =
                createReplacement(jsonObject, isAu2018, schema.multiSelectSeparator)
        }
        if (jsonSchema.has(KEY_TEXT_ALERT)) { // parse alert text
            schema.textAlert = jsonSchema.getString(KEY_TEXT_ALERT)
        }
        if (jsonSchema.has(KEY_TEXT_REQUIRED)) { // parse required text
            schema.textRequired = jsonSchema.getString(KEY_TEXT_REQUIRED)
        }
        if (jsonSchema.has(KEY_LOCK_DLM)) { // parse lock dlm flag
            // getBoolean throws for a value that is neither a boolean nor a "true"/"false" string,
            // and parse reports that as invalid.
            schema.lockDlm = jsonSchema.getBoolean(KEY_LOCK_DLM)
        }
        // parse text body color
        if (jsonSchema.has(KEY_BODY_TEXT_COLOR)) {
            schema.bodyColor = jsonSchema.getString(KEY_BODY_TEXT_COLOR)
        }
        // Computed last so it reflects the final subject suffix and header.
        schema.id = (schemeId(schema.subjectSuffix, schema.header))
        return schema
    }

    private fun createReplacement(
        jsonObject: JSONObject,
        isAU2018: Boolean,
        multiSelectSeparator: String
    ): Replacement {
        return if (isAU2018) AU2018Replacement(
            jsonObject.optString(KEY_DEFAULT),
            jsonObject.optString(KEY_NO_DLM),
            jsonObject.optString(KEY_NO_CAVEAT),
            jsonObject.optString(KEY_ONLY_SEC), multiSelectSeparator
        ) else Replacement(
            jsonObject.optString(KEY_DEFAULT),
            jsonObject.optString(KEY_NO_SEC),
            jsonObject.optString(KEY_NO_DLM)
        )
    }

    /**
     * A missing or blank value falls back to ", ". For example, " " gives ", " while " | " is kept
     * as it is.
     */
    private fun getMultiSelectSeparator(jsonSchema: JSONObject): String {
        return if (jsonSchema.has(KEY_MULTI_SELECT_SEPARATOR)) {
            val separator = jsonSchema.getString(KEY_MULTI_SELECT_SEPARATOR)
            ", ".takeIf { separator.isNullOrBlank() } ?: separator
        } else ", "
    }

    /**
     * Copies the array's strings in order. A missing key gives an empty list, which sends parse
     * down the cross-product path.
     */
    private fun getMultiSelectFields(jsonSchema: JSONObject): List<String> {
        return if (jsonSchema.has(KEY_MULTI_SELECT_FIELD)) {
            val multiSelectFields = jsonSchema.getJSONArray(KEY_MULTI_SELECT_FIELD)
            val fields = mutableListOf<String>()
            val count = multiSelectFields.length()
            for (i in 0 until count) {
                val field = multiSelectFields.getString(i)
                fields.add(field)
            }
            fields
        } else emptyList()
    }

    /**
     * Builds one marker per sec, each with the entry's full dlm and caveat lists, title and
     * description, so sec ["A","B"] gives two markers. A sec given as [] still yields one marker
     * with an empty sec, so later steps still see the entry and can reject it.
     */
    private fun buildParentValue(
        title: String?,
        description: String?,
        isAu2018: Boolean,
        secArray: List<String>,
        dlmArray: List<String>,
        caveatArray: List<String>
    ): ArrayList<ClassificationMarker> {
        val parentValue = ArrayList<ClassificationMarker>()
        for (secIndex in secArray) {
            val classificationMarker = ClassificationMarker()
            classificationMarker.description = (description)
            classificationMarker.setIsAu2018(isAu2018)
            classificationMarker.sec = (secIndex)
            classificationMarker.accesses = (dlmArray)
            classificationMarker.caveats = (caveatArray)
            classificationMarker.title = (title)
            parentValue.add(classificationMarker)
        }
        if (secArray.isEmpty()) {
            val classificationMarker = ClassificationMarker()
            classificationMarker.description = (description)
            classificationMarker.setIsAu2018(isAu2018)
            classificationMarker.sec = (EMPTY_VALUE)
            classificationMarker.accesses = (dlmArray)
            classificationMarker.caveats = (caveatArray)
            classificationMarker.title = (title)
            parentValue.add(classificationMarker)
        }
        return parentValue
    }

    /**
     * Keeps each parent marker whole, passing all its accesses and caveats to buildMarker, so sec
     * ["A","B"] gives two markers. Returns an empty list for the entire entry as soon as one
     * marker has an empty sec and an empty access list.
     */
    private fun parseMultiSelectClassificationValue(
        parentValue: List<ClassificationMarker>,
        schema: ClassificationSchema
    ): List<ClassificationMarker> {
        val values = ArrayList<ClassificationMarker>()
        for (marker in parentValue) {
            if (TextUtils.isEmpty(marker.sec) && marker.accesses.isEmpty()) {
                return emptyList()
            }

            val accesses = marker.accesses
            val caveats = marker.caveats
            values.add(ClassificationUtil.buildMarker(marker, schema, accesses, caveats))
        }
        return values
    }

    /**
     * Expands every sec × access × caveat combination into its own marker. For example, sec
     * ["A","B"], dlm ["X"] and caveat ["C1","C2"] give 2·1·2 = 4 markers. If any combination has
     * both an empty sec and an empty access, the whole entry yields an empty list, which parse
     * reports as missing.
     */
    private fun parseClassificationValue(
        parentValue: List<ClassificationMarker>,
        schema: ClassificationSchema
    ): List<ClassificationMarker> {
        val values = ArrayList<ClassificationMarker>()
        for (marker in parentValue) {
            for (access in marker.accesses) {
                for (caveat in marker.caveats) {
                    if (TextUtils.isEmpty(marker.sec) && TextUtils.isEmpty(access)) {
                        return emptyList()
                    }
                    values.add(
                        ClassificationUtil.buildMarker(
                            marker,
                            schema,
                            listOf(access),
                            listOf(caveat)
                        )
                    )
                }
            }
        }
        return values
    }

    /**
     * Reads the scheme's default object with the same string-or-array rule as value entries,
     * except that absent dlm or caveat keys give empty lists and an absent sec gives "". Returns
     * null when there is no default object. The id comes from markerIdAU2018 whatever the schema
     * version.
     */
    private fun parseDefaultMarker(jsonDefault: JSONObject?): ClassificationMarker? {
        return if (jsonDefault != null) {
            val sec = jsonDefault.optString(KEY_SEC)
            val dlmsObject = jsonDefault.opt(KEY_DLM)
            val dlms = if (dlmsObject != null) {
                if (dlmsObject is JSONArray) {
                    dlmsObject.toListOfStrings()
                } else {
                    listOf(dlmsObject as String)
                }
            } else emptyList()
            val caveatsObject = jsonDefault.opt(KEY_CAVEAT)
            val caveats = if (caveatsObject != null) {
                if (caveatsObject is JSONArray) {
                    caveatsObject.toListOfStrings()
                } else {
                    listOf(caveatsObject as String)
                }
            } else emptyList()
            val marker = ClassificationMarker()
            marker.sec = (sec)
            marker.accesses = (dlms)
            marker.caveats = (caveats)
            marker.id = (ClassificationUtil.markerIdAU2018(sec, dlms, caveats))
            marker
        } else null
    }

    /**
     * Copies the elements in order as strings.
     */
    private fun JSONArray.toListOfStrings(): List<String> {
        val list = mutableListOf<String>()
        val count = length()
        for (i in 0 until count) {
            val item = getString(i)
            list.add(item)
        }
        return list
    }

    /**
     * Each message is looked up from string resources when the enum class is first initialised.
     */
    enum class ParsingError(val message: String) {
        INVALID_JSON(Utility.resource(R.string.classification_error_invalid)),
        REQUIRED_MISSING(Utility.resource(R.string.classification_error_missing)),
        DUPLICATES_FOUND(Utility.resource(R.string.classification_error_duplicate))
    }

    /**
     * The private constructor forces use of the four factories. success carries the classification
     * with no error; the others carry an error and no classification.
     */
    class ParsingResult private constructor(
        val classification: EmailClassification?,
        val error: ParsingError?
    ) {
        companion object {
            fun success(classification: EmailClassification?) = ParsingResult(classification, null)

            fun invalid() = ParsingResult(null, ParsingError.INVALID_JSON)

            fun missing() = ParsingResult(null, ParsingError.REQUIRED_MISSING)

            fun duplicate() = ParsingResult(null, ParsingError.DUPLICATES_FOUND)
        }
    }

}
