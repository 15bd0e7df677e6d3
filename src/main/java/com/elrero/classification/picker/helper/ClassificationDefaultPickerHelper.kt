/*
 * Keeps a two-step choice, first a sec and then an access, over the store's classification
 * markers, and converts it to picker rows and back to a marker. The init block fixes the starting
 * choice. onItemSelected then changes it, and buildViewModel reads it to produce header and item
 * rows. getClassificationMarker maps the pair of names back to a marker by comparing display
 * titles. Because the choice is held only as two title strings, save and restore need only those
 * names in a Bundle.
 */
package com.elrero.classification.picker.helper

import android.content.Context
import android.os.Bundle
import com.elrero.classification.ClassificationStore
import com.elrero.classification.model.ClassificationMarker
import com.elrero.classification.picker.ClassificationPickerFragment
import com.elrero.classification.picker.ClassificationPickerPresenter
import com.elrero.classification.picker.adapter.ClassificationPickerAdapter
import com.elrero.classification.picker.helper.ClassificationPickerUtil.moveItemToStart
import com.elrero.classification.picker.helper.ClassificationPickerUtil.removeTitleIfItSingleItemInCollection
import com.elrero.core.R
import javax.inject.Named
import kotlin.reflect.KClass

/**
 * The logic used for choosing classification type.
 * The sec column lists the secs of all markers, the access column lists the accesses of the selected sec.
 * The given marker, or the default from store, is selected initially.
 * When replying (originalMarker from [ClassificationPickerFragment.PickerFragmentExtra] is set),
 * only reply markers are offered, and with lock DLM the access is chosen automatically and can't be changed.
 */
class ClassificationDefaultPickerHelper(
    @Named("application") private val context: Context,
    private val store: ClassificationStore,
    private val selectedMarker: ClassificationMarker?,
    private val extra: ClassificationPickerFragment.PickerFragmentExtra
) : ClassificationPickerHelper {
    private companion object {
        const val KEY_SEC = "key_sec"
        const val KEY_ACCESS = "key_access"
    }

    private val titleNone = context.getString(R.string.classification_none_title)
    private var selectedSec: ClassificationPickerPresenter.ClassificationModel.Sec?
    private var selectedAccess: ClassificationPickerPresenter.ClassificationModel.Access?

    private val isReply = extra.originalMarker != null
    /**
     * Short-circuits, so store.isLockDlm() is only asked when replying.
     */
    private val isLockDlm = isReply && store.isLockDlm()

    /**
     * Read from the store on first use and then kept, so later store changes are not seen by this
     * helper.
     */
    private val markers by lazy {
        if (isReply) store.getReplyMarkers(extra.originalMarker) else store.getMarkers()
    }

    /**
     * Only these two classes have a header text; createClassificationModelHeader relies on that.
     */
    private val headers = hashMapOf(
        ClassificationPickerPresenter.ClassificationModel.Sec::class to context.getString(R.string.sec),
        ClassificationPickerPresenter.ClassificationModel.Access::class to context.getString(
            R.string.dlm
        )
    )

    init {
        /**
         * Select default marker from store if marker not provided or not available
         */
        val marker = selectedMarker?.run { if (markers.contains(this)) this else null }
            ?: store.getDefaultMarker()
        // If neither a usable selectedMarker nor a default marker exists, both stay null:
        // buildViewModel then shows the sec rows with none checked and no access rows.
        selectedSec = marker?.run(::getInitSecFromMarker)
        selectedAccess = marker?.run(::getInitAccessFromMarker)
    }

    private fun getInitSecFromMarker(marker: ClassificationMarker): ClassificationPickerPresenter.ClassificationModel.Sec {
        return ClassificationPickerPresenter.ClassificationModel.Sec(getSecTitleOrDefault(marker))
    }

    /**
     * Passes a null default, so a marker without an access title yields a null access rather than
     * titleNone; getClassificationMarker accepts either form.
     */
    private fun getInitAccessFromMarker(marker: ClassificationMarker): ClassificationPickerPresenter.ClassificationModel.Access? {
        return ClassificationPickerUtil.getAccessTitle(
            marker.dlm,
            marker,
            null
        )?.run {
            ClassificationPickerPresenter.ClassificationModel.Access(
                this
            )
        }
    }

    /**
     * Select the access of the last marker whose sec matches the given sec
     */
    private fun markAllAccess(sec: ClassificationPickerPresenter.ClassificationModel.Sec) {
        // Unlike buildViewModel and getClassificationMarker, this match ignores case; each match
        // overwrites the previous one, so sec "S" with accesses "X" then "Y" ends on "Y".
        markers.filter { getSecTitleOrDefault(it).equals(sec.name, ignoreCase = true) }
            .forEach {
                selectedAccess = ClassificationPickerPresenter.ClassificationModel.Access(
                    getAccessTitleOrDefault(it)
                )
            }
    }

    override fun onItemSelected(model: ClassificationPickerPresenter.ClassificationModel) {
        if (model is ClassificationPickerPresenter.ClassificationModel.Sec) {
            // Cleared before the new sec is stored so an access from another sec never carries
            // over; under lock DLM markAllAccess refills it at once.
            selectedAccess = null
            val sec = ClassificationPickerPresenter.ClassificationModel.Sec(model.name)
            if (isLockDlm) {
                markAllAccess(sec)
            }
            selectedSec = sec
            return
        }
        // An access tap arriving before any sec is chosen is ignored.
        if (model is ClassificationPickerPresenter.ClassificationModel.Access && selectedSec != null) {
            selectedAccess = ClassificationPickerPresenter.ClassificationModel.Access(model.name)
        }
    }

    override fun buildViewModel(): List<ClassificationPickerAdapter.PickerAdapterModel> {
        // Null when there are no markers, which makes the whole result empty; toSet drops
        // duplicate titles and keeps first-seen order before titleNone is moved to the front.
        val securityClassifications = markers.takeIf { it.isNotEmpty() }
            ?.mapNotNull(::getSecTitleOrDefault)
            ?.toSet()
            ?.moveItemToStart(titleNone)
            ?.map {
                ClassificationPickerAdapter.PickerAdapterModel.Single(
                    ClassificationPickerPresenter.ClassificationModel.Sec(it),
                    it == selectedSec?.name
                )
            }

        // Built only for a chosen sec; e.g. access titles {"X", titleNone} become [titleNone,
        // "X"], while a lone titleNone becomes empty and no access header is shown. The third
        // argument is false under lock DLM, matching the automatic choice.
        val dataLimitationSet = selectedSec?.takeIf { securityClassifications != null }?.run {
            markers.filter { getSecTitleOrDefault(it) == name }
                .map(::getAccessTitleOrDefault)
                .toSet()
                .removeTitleIfItSingleItemInCollection(titleNone)
                .moveItemToStart(titleNone)
                .map {
                    ClassificationPickerAdapter.PickerAdapterModel.Single(
                        ClassificationPickerPresenter.ClassificationModel.Access(it),
                        it == selectedAccess?.name,
                        !isLockDlm
                    )
                }
        }
        return buildViewModelWithHeaders(securityClassifications, dataLimitationSet)
    }

    /**
     * Put a header before the sec models and before the access models;
     * nothing is shown without sec models
     */
    private fun buildViewModelWithHeaders(
        securityClassifications: List<ClassificationPickerAdapter.PickerAdapterModel>?,
        dataLimitationSet: List<ClassificationPickerAdapter.PickerAdapterModel>?
    ): List<ClassificationPickerAdapter.PickerAdapterModel> {
        val result = mutableListOf<ClassificationPickerAdapter.PickerAdapterModel>()

        if (!securityClassifications.isNullOrEmpty()) {
            result += createClassificationModelHeader(ClassificationPickerPresenter.ClassificationModel.Sec::class)
            result += securityClassifications
            if (!dataLimitationSet.isNullOrEmpty()) {
                result += createClassificationModelHeader(ClassificationPickerPresenter.ClassificationModel.Access::class)
                result += dataLimitationSet
            }
        }
        return result
    }

    /**
     * Throws for any class other than Sec or Access, since headers holds only those keys.
     */
    private fun createClassificationModelHeader(clazz: KClass<out ClassificationPickerPresenter.ClassificationModel>): ClassificationPickerAdapter.PickerAdapterModel.Header =
        ClassificationPickerAdapter.PickerAdapterModel.Header(
            ClassificationPickerPresenter.ClassificationModel.Header(
                headers[clazz]!!
            )
        )

    /**
     * Recomputed by a full scan of markers on every call.
     */
    override fun isValidClassificationMarker() = getClassificationMarker() != null

    override fun getClassificationMarker(): ClassificationMarker? {
        markers.forEach {
            // First matching marker in store order wins. Comparing the raw access title lets a
            // null selectedAccess match a marker with no access (null == null), and the defaulted
            // title matches a checked titleNone row.
            if (getSecTitleOrDefault(it) == selectedSec?.name &&
                (ClassificationPickerUtil.getAccessTitle(it.dlm, it) == selectedAccess?.name
                        || getAccessTitleOrDefault(it) == selectedAccess?.name)
            ) {
                return it
            }
        }
        return null
    }

    private fun getSecTitleOrDefault(marker: ClassificationMarker): String {
        // Cannot be null: getSecTitle returns a non-blank title, a non-blank sec, or the non-null
        // default.
        return ClassificationPickerUtil.getSecTitle(marker, titleNone)!!
    }

    private fun getAccessTitleOrDefault(marker: ClassificationMarker): String {
        return ClassificationPickerUtil.getAccessTitle(marker.dlm, marker, titleNone)!!
    }

    override fun onSaveState(state: Bundle) {
        // Only non-null selections are saved. On restore, a saved sec without an access key clears
        // the access; otherwise absent keys keep the values set in init.
        selectedSec?.run { state.putString(KEY_SEC, name) }
        selectedAccess?.run { state.putString(KEY_ACCESS, name) }
    }

    override fun onRestoreState(state: Bundle?) {
        state?.run {
            getString(KEY_SEC)?.let { secName ->
                selectedSec = ClassificationPickerPresenter.ClassificationModel.Sec(secName)
                // Only names come back; getClassificationMarker rematches them, so a name no
                // longer among markers gives a null marker.
                selectedAccess = getString(KEY_ACCESS)?.let {
                    ClassificationPickerPresenter.ClassificationModel.Access(it)
                }
            }
        }
    }
}
