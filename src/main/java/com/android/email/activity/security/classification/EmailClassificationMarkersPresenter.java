/*
 * Reads classification markers from the injected store and reports them to the attached view as
 * MarkersViewState values.
 */
package com.android.email.activity.security.classification;

import com.elrero.androidcommon.mvp.BasePresenterImpl;
import com.elrero.classification.ClassificationStore;

import javax.inject.Inject;

public class EmailClassificationMarkersPresenter extends BasePresenterImpl<EmailClassificationMarkersContract.View> implements
                                                                                                     EmailClassificationMarkersContract.Presenter {

    private final ClassificationStore mClassificationStore;

    @Inject
    EmailClassificationMarkersPresenter(ClassificationStore classificationStore) {
        mClassificationStore = classificationStore;
    }

    @Override
    public void loadMarkers() {
        // Both renders run in one callback: the view sees progress, then the store is read
        // synchronously, then the list is rendered.
        postToView(view -> {
            view.render(MarkersViewState.progress());
            view.render(MarkersViewState.list(mClassificationStore.getMarkers()));
        });
    }
}
