/*
 * Pairs the markers screen's view and presenter: the presenter loads markers, and the view only
 * renders the resulting states.
 */
package com.android.email.activity.security.classification;

import com.elrero.androidcommon.mvp.BasePresenter;
import com.elrero.androidcommon.mvp.BaseView;

public interface EmailClassificationMarkersContract {
    interface View extends BaseView<Presenter> {
        void render(MarkersViewState state);
    }

    interface Presenter extends BasePresenter<View> {
        void loadMarkers();
    }
}
