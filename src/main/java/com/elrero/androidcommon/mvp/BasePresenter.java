package com.elrero.androidcommon.mvp;

import android.os.Bundle;

/**
 * Base presenter interface.
 *
 * @param <TView> Type of view.
 */
public interface BasePresenter<TView extends BaseView> {

    /**
     * Notify presenter that {@link BasePresenter} is attached to layout.
     *
     * @param view View compatible with this presenter
     */
    void takeView(TView view);

    /**
     * Notify presenter that {@link BasePresenter} is detached from layout.
     */
    void dropView();

    /**
     * Pass saved state of layout to presenter.
     *
     * @param savedInstanceState Layout state to be persisted
     */
    void onSaveState(Bundle savedInstanceState);

    /**
     * Pass persisted saved state of layout to presenter.
     *
     * @param savedInstanceState Persisted layout state
     */
    void onRestoreState(Bundle savedInstanceState);

    /**
     * Notify presenter that layout is created.
     */
    void onCreated();

    /**
     * Notify presenter that layout is destroyed.
     */
    void onDestroyed();
}
