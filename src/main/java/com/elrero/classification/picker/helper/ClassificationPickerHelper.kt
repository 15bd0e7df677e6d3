package com.elrero.classification.picker.helper

import android.os.Bundle
import com.elrero.classification.model.ClassificationMarker
import com.elrero.classification.picker.ClassificationPickerPresenter
import com.elrero.classification.picker.adapter.ClassificationPickerAdapter

/**
 * Helper for decouple logic for different flows
 *
 */
interface ClassificationPickerHelper {
    /**
     * Notify that item selected
     */
    fun onItemSelected(model: ClassificationPickerPresenter.ClassificationModel)
    /**
     * Build view model for RecyclerView
     */
    fun buildViewModel(): List<ClassificationPickerAdapter.PickerAdapterModel>

    /**
     * Return current selected marker
     */
    fun getClassificationMarker(): ClassificationMarker?

    /**
     * Return true if current selection is valid
     */
    fun isValidClassificationMarker(): Boolean

    /**
     * Save state
     */
    fun onSaveState(state: Bundle)
    /**
     * Restore state
     */
    fun onRestoreState(state: Bundle?)
}
