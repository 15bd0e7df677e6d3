/*
 * Holds one sec/access/caveat choice for the AU 2018 scheme, turns it into a picker list and maps
 * it back to a store marker. The constructor picks a start marker and fills `selectedSec` and the
 * access and caveat sets from it. `onItemSelected` changes those three fields, and
 * `buildViewModel`, `getClassificationMarker` and the save/restore pair all read them. Access and
 * caveat rows depend on the chosen sec. A marker can only be resolved once a sec is set, since a
 * null sec matches no marker title.
 */
package com.elrero.classification.picker.helper

import com.elrero.classification.picker.helper.ClassificationPickerUtil.moveItemToStart
import com.elrero.classification.picker.helper.ClassificationPickerUtil.removeTitleIfItSingleItemInCollection
import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.elrero.classification.ClassificationStore
import com.elrero.classification.ClassificationUtil
import com.elrero.classification.isChild
import com.elrero.classification.model.ClassificationMarker
import com.elrero.classification.picker.ClassificationPickerFragment
import com.elrero.classification.picker.ClassificationPickerPresenter.ClassificationModel
import com.elrero.classification.picker.ClassificationPickerPresenter.ClassificationModel.Access
import com.elrero.classification.picker.ClassificationPickerPresenter.ClassificationModel.Caveat
import com.elrero.classification.picker.ClassificationPickerPresenter.ClassificationModel.Sec
import com.elrero.classification.picker.adapter.ClassificationPickerAdapter.PickerAdapterModel
import com.elrero.classification.picker.adapter.ClassificationPickerAdapter.PickerAdapterModel.Header
import com.elrero.classification.picker.adapter.ClassificationPickerAdapter.PickerAdapterModel.Multiple
import com.elrero.classification.picker.adapter.ClassificationPickerAdapter.PickerAdapterModel.Single
import com.elrero.core.R

import javax.inject.Named

import kotlin.reflect.KClass

/**
 * `context` is used only to read string resources, and `initMarker` only inside `init`.
 */
class ClassificationAU2018PickerHelper(@param:Named("application") private val context: Context, private val store: ClassificationStore, initMarker: ClassificationMarker?, private val extra: ClassificationPickerFragment.PickerFragmentExtra) : ClassificationPickerHelper {
    private val isReply: Boolean
    private val isLockDlm: Boolean

    private val selectedMarker: ClassificationMarker?
    private val markers: List<ClassificationMarker> by lazy {
        // Reply mode offers the store's reply markers for the original marker. The `!!` holds
        // because `isReply` is true only when `originalMarker` is non-null.
        if (isReply) store.getReplyMarkers(extra.originalMarker!!) else store.getMarkers() }
    private val isMultiSelectAccess: Boolean
    private val isMultiSelectCaveat: Boolean

    private var selectedSec: Sec? = null
    /**
     * Each set is changed through `addSelectedModelToCollection`, which removes an item that
     * `contains` reports and adds one it doesn't.
     */
    private val selectedAccessCollection = HashSet<Access>()
    private val selectedCaveatCollection = HashSet<Caveat>()

    private val headers: MutableMap<KClass<out ClassificationModel>, String>
    private val titleNone: String

    init {
        titleNone = context.getString(R.string.classification_none_title)
        isMultiSelectAccess = store.isMultiSelectAccess
        isMultiSelectCaveat = store.isMultiSelectCaveat
        // Reply mode needs three things: an original marker, an AU 2018 store, and a non-empty sec
        // on that original.
        isReply = extra.originalMarker != null && store.isAu2018Version &&
                !TextUtils.isEmpty(extra.originalMarker!!.sec
                )
        // Locking access is only possible in reply mode.
        isLockDlm = isReply && store.isLockDlm()

        // an initial marker that is not part of the store falls back to the default marker
        selectedMarker = if (initMarker != null) {
            // The given marker is kept only if `isChild` is true for it against at least one
            // marker of the full store list, not the reply list. Otherwise the store default is
            // used.
            if (store.getMarkers().none { isChild(it, initMarker) }) store.defaultMarker else initMarker
        } else
            store.defaultMarker
        // With no start marker and no default, nothing is selected and only sec rows can be built.
        selectedMarker?.let {
            selectedSec = getInitSecFromMarker(it)
            selectedAccessCollection.addAll(getInitAccessFromMarker(it))
            selectedCaveatCollection.addAll(getInitCaveatFromMarker(it))
        }

        // `createClassificationModelHeader` looks up these titles by model class. A class with no
        // entry would fail on its `!!`.
        headers = HashMap()
        headers[Sec::class] = context.getString(R.string.sec_au_2018)
        headers[Access::class] = context.getString(R.string.dlm_au_2018)
        headers[Caveat::class] = context.getString(R.string.caveat_au_2018)
    }

    /**
     * Access and caveat picks are ignored until a sec is chosen, and choosing a sec clears both
     * sets.
     */
    override fun onItemSelected(model: ClassificationModel) {
        if (model is Sec) {
            selectedSec = Sec(model.name)
            selectedAccessCollection.clear()
            selectedCaveatCollection.clear()
            // When locked, access is taken from the first marker whose sec title matches. The
            // access rows are also shown disabled.
            if (isLockDlm) { // select all access of markers which sec have same name
                selectAccessWithSec(selectedSec!!.name)
            }
        } else if (model is Access && selectedSec != null) {
            model.let {
                val toAdd = Access(it.name)
                // Picking the none title, or picking anything in single-select mode, clears the
                // set first. For example, with {X} in single mode, picking X again gives clear
                // then add, so X stays selected. In multi mode, none is only ever put into an
                // empty set. Checking the first element is enough to drop a lone none before
                // adding, so {none} plus a pick of X gives {X}.
                if (isMultiSelectAccess && it.name != titleNone) {
                    val first = selectedAccessCollection.firstOrNull()
                    if (titleNone == first?.name)
                        selectedAccessCollection.clear()
                } else {
                    selectedAccessCollection.clear()
                }
                addSelectedModelToCollection(selectedAccessCollection, toAdd)
            }
        } else if (model is Caveat && selectedSec != null) {
            val toAdd = Caveat(model.name)
            if (isMultiSelectCaveat && titleNone != model.name) {
                val first = selectedCaveatCollection.firstOrNull()
                if (titleNone == first?.name)
                    selectedCaveatCollection.clear()
            } else {
                selectedCaveatCollection.clear()
            }

            addSelectedModelToCollection(selectedCaveatCollection, toAdd)
        }
    }

    /**
     * Only the first marker with a matching sec title (ignoring case) adds its access titles. If
     * none matches, nothing is added.
     */
    private fun selectAccessWithSec(sec: String) {
        markers.firstOrNull { sec.equals(getSecTitleOrDefault(it), ignoreCase = true) }?.let {
            val accessModels = it.accesses.map {
                Access(ClassificationPickerUtil.getTitle(it, titleNone)!!)
            }
            selectedAccessCollection.addAll(accessModels)
        }
    }

    private fun <T : ClassificationModel> addSelectedModelToCollection(selectedCollection: HashSet<T>, selectedItem: T) {
        if (selectedCollection.contains(selectedItem))
            selectedCollection.remove(selectedItem)
        else
            selectedCollection.add(selectedItem)
    }

    /**
     * Sec rows come from every marker, deduplicated, with none moved first. A row is selected when
     * its title equals the chosen sec ignoring case.
     */
    override fun buildViewModel(): List<PickerAdapterModel> {
        val secTitles = markers.map { getSecTitleOrDefault(it) }
        val secViewModels = secTitles.distinct().moveItemToStart(titleNone).map { title ->
            Single(Sec(title), title.equals(selectedSec?.name, ignoreCase = true))
        }

        var accessViewModels: List<PickerAdapterModel>? = null
        var caveatViewModels: List<PickerAdapterModel>? = null
        selectedSec?.let {
            val selectedSecName = it.name
            // Access and caveat rows only list titles that occur on markers of the chosen sec.
            val filteredMarkers = markers.filter { getSecTitleOrDefault(it).equals(selectedSecName, ignoreCase = true) }

            // Null titles are dropped here, whereas the init and lock paths assert them with `!!`.
            val accessTitles = mapToClassificationTitles(filteredMarkers) { it.accesses.mapNotNull { ClassificationPickerUtil.getTitle(it, titleNone) } }
            accessViewModels = accessTitles.map { title ->
                val isEnabled = if (isLockDlm) false else true
                val isSelected = selectedAccessCollection.any { it.name.equals(title, ignoreCase = true) }
                if (isMultiSelectAccess) {
                    Multiple(Access(title), isSelected, isEnabled)
                } else {
                    Single(Access(title), isSelected, isEnabled)
                }
            }

            // Caveat rows use the two-argument constructors and pass no enabled flag.
            val caveatTitles = mapToClassificationTitles(filteredMarkers) { it.caveats.mapNotNull { ClassificationPickerUtil.getTitle(it, titleNone) } }
            caveatViewModels = caveatTitles.map { title ->
                val isSelected = selectedCaveatCollection.any { it.name.equals(title, ignoreCase = true) }
                if (isMultiSelectCaveat) {
                    Multiple(Caveat(title), isSelected)
                } else {
                    Single(Caveat(title), isSelected)
                }
            }
        }

        return buildViewModelWithHeaders(secViewModels, accessViewModels, caveatViewModels)
    }

    /**
     * Titles are flattened and deduplicated with `toSet`, which keeps first-seen order. The set
     * then goes through the util's `removeTitleIfItSingleItemInCollection` and `moveItemToStart`
     * with `titleNone`, in that order.
     */
    private fun mapToClassificationTitles(sourceMarkers: Iterable<ClassificationMarker>, titlesFilter: (marker: ClassificationMarker) -> Collection<String>): Iterable<String>  {
        return sourceMarkers
                .map(titlesFilter)
                .flatten()
                .toSet()
                .removeTitleIfItSingleItemInCollection(titleNone)
                .moveItemToStart(titleNone)
    }

    /**
     * An empty sec list returns an empty list, even if other rows exist. Otherwise the sections
     * appear as sec, access, caveat, and an empty section gets no header.
     */
    private fun buildViewModelWithHeaders(secModels: List<PickerAdapterModel>?, accessModels: List<PickerAdapterModel>?, caveatModels: List<PickerAdapterModel>?): List<PickerAdapterModel> {
        val items = mutableListOf<PickerAdapterModel>()
        if (secModels.isNullOrEmpty()) {
            return items.toList()
        }
        items.add(createClassificationModelHeader(Sec::class))
        items.addAll(secModels)
        if (!accessModels.isNullOrEmpty()) {
            items.add(createClassificationModelHeader(Access::class))
            items.addAll(accessModels)
        }
        if (!caveatModels.isNullOrEmpty()) {
            items.add(createClassificationModelHeader(Caveat::class))
            items.addAll(caveatModels)
        }
        return items.toList()
    }

    private fun createClassificationModelHeader(clazz: KClass<out ClassificationModel>): Header {
        val headerTitle = headers[clazz]
        val headerItem = ClassificationModel.Header(headerTitle!!)
        return Header(headerItem)
    }

    override fun isValidClassificationMarker(): Boolean {
        return getClassificationMarker() != null
    }

    /**
     * Returns the first marker whose sec title matches the chosen sec, ignoring case. Its
     * non-blank accesses must also contain every non-blank selected access name, and its non-blank
     * caveats every selected caveat, with none excluded. For example, selected {A} matches a
     * marker with accesses [A, B]. An empty selection matches the first marker of that sec,
     * because `containsAll` of an empty list is true. Access and caveat names are compared with
     * case-sensitive `equals`.
     */
    override fun getClassificationMarker(): ClassificationMarker? {
        val selectedAccessNames = getFilteredClassificationItems(selectedAccessCollection)
        val selectedCaveats = getFilteredClassificationItems(selectedCaveatCollection)

        return markers.firstOrNull { marker ->
            val secName = getSecTitleOrDefault(marker)
            if (!secName.equals(selectedSec?.name, ignoreCase = true))
                return@firstOrNull false

            val markerAccess = marker.accesses.filter { !it.isNullOrBlank() }
            val markerCaveats = marker.caveats.filter { !it.isNullOrBlank() }
            val nonBlankAccessNames = selectedAccessNames.filter { it.isNotBlank() }
            val accessInMarkerContainsAccessInView = ((markerAccess.isEmpty() && nonBlankAccessNames.isEmpty())
                    || markerAccess.containsAll(nonBlankAccessNames))
            val caveatsInMarkerContainsCaveatsInView = ((markerCaveats.isEmpty() && selectedCaveats.isEmpty())
                    || markerCaveats.containsAll(selectedCaveats))
            accessInMarkerContainsAccessInView && caveatsInMarkerContainsCaveatsInView
        }?.let { marker ->
            if (isMultiSelectAccess || isMultiSelectCaveat) {
                ClassificationUtil.buildMarker(marker, store.schema!!, selectedAccessNames, selectedCaveats)
            } else {
                marker
            }
        }
    }

    /**
     * Drops the none entry so it never counts as a real access or caveat name.
     */
    private fun getFilteredClassificationItems(collection: Collection<ClassificationModel>): List<String> {
        return collection
                .filter { it.name != titleNone }
                .map { it.name }
    }

    private fun getInitSecFromMarker(marker: ClassificationMarker): Sec {
        return Sec(getSecTitleOrDefault(marker))
    }

    /**
     * Multi-select seeds titles through `getTitle`, while single-select uses `getAccessTitle` with
     * the marker. A null title from either one throws.
     */
    private fun getInitAccessFromMarker(marker: ClassificationMarker): Collection<Access> {
        return if (isMultiSelectAccess) {
            marker.accesses.map {
                return@map Access(ClassificationPickerUtil.getTitle(it, titleNone)!!)
            }
        } else marker.accesses.map { access ->
            Access(getAccessTitleOrDefault(access, marker))
        }
    }

    /**
     * Mirrors the access seeding, with `getTitle` in multi mode and `getCaveatTitle` otherwise.
     */
    private fun getInitCaveatFromMarker(marker: ClassificationMarker): List<Caveat> {
        return if (isMultiSelectCaveat) {
            marker.caveats.map {
                return@map Caveat(ClassificationPickerUtil.getTitle(it, titleNone)!!)
            }
        } else marker.caveats.map {

            Caveat(getCaveatTitleOrDefault(it))
        }
    }

     /**
      * Throws if the util returns null for this marker. Every sec comparison in the class goes
      * through here.
      */
     private fun getSecTitleOrDefault(marker: ClassificationMarker): String {
        return ClassificationPickerUtil.getSecTitle(marker, titleNone)!!
    }

    private fun getAccessTitleOrDefault(access: String, marker: ClassificationMarker): String {
        return ClassificationPickerUtil.getAccessTitle(access, marker, titleNone)!!
    }

    private fun getCaveatTitleOrDefault(caveat: String): String {
        return ClassificationPickerUtil.getCaveatTitle(caveat, titleNone)!!
    }

    /**
     * The sec is written only when set, but both lists are always written, possibly empty.
     */
    override fun onSaveState(state: Bundle) {
        selectedSec?.let { state.putString(KEY_SEC, it.name) }
        state.putStringArrayList(KEY_ACCESSES, ArrayList(selectedAccessCollection.map { it.name }))
        state.putStringArrayList(KEY_CAVEATS, ArrayList(selectedCaveatCollection.map { it.name }))
    }

    /**
     * A null bundle changes nothing, and each key overrides state only when present. Unlike
     * `onItemSelected`, a restored sec does not clear the sets.
     */
    override fun onRestoreState(state: Bundle?) {
        state ?: return

        state.getString(KEY_SEC)?.let { selectedSec = Sec(it) }
        state.getStringArrayList(KEY_ACCESSES)?.let {
            selectedAccessCollection.clear()
            selectedAccessCollection.addAll(it.map { Access(it) })
        }
        state.getStringArrayList(KEY_CAVEATS)?.let {
            selectedCaveatCollection.clear()
            selectedCaveatCollection.addAll(it.map { Caveat(it) })
        }

    }

    /**
     * Bundle keys for the three selection fields. Save and restore must use the same ones.
     */
    private companion object {
        const val KEY_SEC = "key_sec"
        const val KEY_ACCESSES = "key_accesses"
        const val KEY_CAVEATS = "key_caveats"
    }
}
