/*
 * Defines the calls between a classification picker screen and its presenter: the presenter loads
 * adapter models, handles item selection and the done action, and answers through the view's
 * save-button, model and result callbacks.
 */
package com.elrero.classification.picker;

import com.elrero.androidcommon.mvp.BasePresenter;
import com.elrero.androidcommon.mvp.BaseView;
import com.elrero.classification.model.ClassificationMarker;
import com.elrero.classification.picker.adapter.ClassificationPickerAdapter;

import java.util.List;

public interface ClassificationPickerContract {
    interface View extends BaseView<Presenter> {
        void enableSaveButton();

        void disableSaveButton();

        void viewModelChanged(List<ClassificationPickerAdapter.PickerAdapterModel> viewModel);

        void sendSuccessResult(ClassificationMarker marker);

        void markerNotPicked();
    }

    interface Presenter extends BasePresenter<View> {
        void loadViewModel();

        void checkIfClassificationMarkerValid();

        /**
         * Takes the presenter's own ClassificationModel type, so the contract depends on the
         * concrete ClassificationPickerPresenter class.
         */
        void onItemSelected(ClassificationPickerPresenter.ClassificationModel classificationItem);

        void onDoneClicked();
    }
}
