/*
 * Tests the classification store that the dependency holder provides. setEmailClassificationJson
 * parses a JSON config into markers, and the tests read back marker ids, the message header name
 * and value, subject suffixes and parse errors. Each test sets its own JSON before reading from
 * the store. The last test opens the picker with a marker preselected and checks that pressing
 * done returns the same marker in the result intent.
 */
package com.elrero.classification


import com.android.app.AppTestRunner
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.classification.model.ClassificationMarker
import com.elrero.classification.picker.ClassificationPickerActivity
import com.elrero.classification.picker.ClassificationPickerFragment
import com.elrero.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Classification markers come from the configured JSON and are written into messages. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class ClassificationTest {
    private val app: EmailPlus = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use fetches the store from the holder again instead of keeping one from
     * construction.
     */
    private val store get() = Holder.get(CommonComponent::class.java).classificationStore()

    /**
     * One OFFICIAL value and one PROTECTED value with two dlm entries; the PROTECTED value becomes
     * one marker per entry, giving three markers in all.
     */
    private val au2018 = """{"scheme":{"version":"AU_2018"},
        "values":[{"sec":"OFFICIAL"},{"sec":"PROTECTED","dlm":["Legal-Privilege","Cabinet"]}]}"""

    @Test
    fun au2018MarkersAreParsedAndWrittenIntoTheHeader() {
        store.setEmailClassificationJson(au2018)
        val ids = store.markers.map { it.id }
        assertEquals(listOf("OFFICIAL", "PROTECTED, Legal-Privilege", "PROTECTED, Cabinet"), ids)
        // Index 1 is the first expanded marker, "PROTECTED, Legal-Privilege".
        val marker = store.markers[1]
        assertEquals("X-Protective-Marking", store.header)
        // The header value carries the level as SEC, the dlm as ACCESS and the sender address
        // passed in as ORIGIN.
        assertEquals("VER=2012.3,NS=gov.au, SEC=PROTECTED, ACCESS=Legal-Privilege, ORIGIN=me@test",
            store.getHeaderValue(marker, "me@test"))
        // The marker is found again in the header it was written into, as the picker matches it
        assertTrue(isChild(marker, store.findMarkerInHeader(store.getHeaderValue(marker, "me@test"))!!, false))
    }

    @Test
    fun auMarkersAreNamedByTheAuRules() {
        store.setEmailClassificationJson("""{"scheme":{"version":"AU"},
            "values":[{"sec":"PROTECTED","dlm":["Cabinet"],"caveat":["CAB"]}]}""")
        // Outside AU 2018 a marker's id leaves its caveats out
        assertEquals(listOf("PROTECTED, Cabinet"), store.markers.map { it.id })
    }

    @Test
    fun genericSchemaPicksTheTemplateByWhatTheMarkerHolds() {
        // ${'$'} puts a literal dollar sign into the Kotlin string, so the templates read [$sec$ /
        // $dlm$], [$dlm$] and [$sec$].
        store.setEmailClassificationJson("""{"scheme":{"subjectSuffix":
            {"default":"[${'$'}sec${'$'} / ${'$'}dlm${'$'}]","noSec":"[${'$'}dlm${'$'}]","noDlm":"[${'$'}sec${'$'}]"}},
            "values":[{"sec":"SECRET"},{"sec":"SECRET","dlm":"Team"},{"dlm":"Staff"}]}""")
        assertEquals(listOf(" [SECRET]", " [SECRET / Team]", " [Staff]"),
            store.markers.map { store.createSubjectSuffix(it) })
    }

    @Test
    fun brokenConfigurationsAreRejected() {
        // Each call replaces the config, so parsingResult reports the error for the latest JSON:
        // unparsable text, then two identical values, then a scheme with neither a version nor a
        // subjectSuffix.
        store.setEmailClassificationJson("{not json")
        assertEquals(ClassificationConfigParser.ParsingError.INVALID_JSON, store.parsingResult().error)
        store.setEmailClassificationJson("""{"scheme":{"version":"AU"},"values":[{"sec":"A"},{"sec":"A"}]}""")
        assertEquals(ClassificationConfigParser.ParsingError.DUPLICATES_FOUND, store.parsingResult().error)
        store.setEmailClassificationJson("""{"scheme":{},"values":[{"sec":"A"}]}""")
        assertEquals(ClassificationConfigParser.ParsingError.REQUIRED_MISSING, store.parsingResult().error)
    }

    @Test
    fun pickerReturnsTheChosenMarker() {
        store.setEmailClassificationJson(au2018)
        val selected: ClassificationMarker = store.markers[0]
        // The preselected marker is passed as an extra, and done is pressed without a new pick, so
        // the result must hold the same marker.
        val intent = Intent(app, ClassificationPickerActivity::class.java)
            .putExtra("extra_selected_marker", selected)
        val controller = Robolectric.buildActivity(ClassificationPickerActivity::class.java, intent).setup()
        val activity = controller.get()
        val result = shadowOf(activity)
        result.clickMenuItem(R.id.doneButton)
        // Idling runs what the menu click left on the main looper before the finish and result are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(selected, ClassificationPickerFragment.getMarkerFromIntent(result.resultIntent))
    }
}
