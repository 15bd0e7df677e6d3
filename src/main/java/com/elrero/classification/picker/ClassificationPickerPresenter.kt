/*
 * Keeps picker state in ClassificationPickerHelper and turns each view event into helper calls
 * plus view updates. A selection is applied first, then the whole list is rebuilt and pushed to
 * the view, then the Done button state is rechecked. Done returns the helper's marker, or closes
 * the picker when there is none. Saving and restoring state is delegated to the helper.
 */
package com.elrero.classification.picker

import android.os.Bundle
import com.elrero.androidcommon.di.ActivityScope
import com.elrero.androidcommon.mvp.BasePresenterImpl
import com.elrero.classification.picker.adapter.ClassificationPickerAdapter
import com.elrero.classification.picker.helper.ClassificationPickerHelper
import javax.inject.Inject

@ActivityScope
class ClassificationPickerPresenter @Inject constructor(
    private val classificationPickerHelper: ClassificationPickerHelper,
) :
    BasePresenterImpl<ClassificationPickerContract.View>(),
    ClassificationPickerContract.Presenter {

    override fun loadViewModel() {
        mView?.viewModelChanged(classificationPickerHelper.buildViewModel())
    }

    /**
     * The helper's state has to change first, or the rebuilt list and the validity check would
     * both reflect the previous selection.
     */
    override fun onItemSelected(model: ClassificationModel) {
        classificationPickerHelper.onItemSelected(model)
        mView?.viewModelChanged(classificationPickerHelper.buildViewModel())
        checkIfClassificationMarkerValid()
    }

    /**
     * The fragment also calls this from onCreateOptionsMenu, so Done shows the current state once
     * the menu exists.
     */
    override fun checkIfClassificationMarkerValid() {
        if (classificationPickerHelper.isValidClassificationMarker()) {
            mView?.enableSaveButton()
        } else {
            mView?.disableSaveButton()
        }
    }

    /**
     * A null marker leaves nothing to return, so the view closes without a result.
     */
    override fun onDoneClicked() {
        val classificationMarker = classificationPickerHelper.getClassificationMarker() ?: run {
            mView.markerNotPicked()
            return
        }
        mView?.sendSuccessResult(classificationMarker)
    }

    override fun onSaveState(state: Bundle) {
        classificationPickerHelper.onSaveState(state)
    }

    override fun onRestoreState(state: Bundle?) {
        classificationPickerHelper.onRestoreState(state)
    }

    /**
     * Item types the adapter shows. The fragment casts every adapter click to this class, so each
     * clickable item has to extend it.
     */
    sealed class ClassificationModel : ClassificationPickerAdapter.PickerBindingData {
        class Header(override val name: String) : ClassificationModel()

        data class Access(override val name: String) : ClassificationModel()

        data class Sec(override val name: String) : ClassificationModel()

        data class Caveat(override val name: String) : ClassificationModel()
    }
}
