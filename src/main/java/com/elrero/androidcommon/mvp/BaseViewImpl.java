/*
 * Fragment base that forwards its lifecycle to a presenter: creation and destruction, view attach
 * on resume, detach on pause, and state save and restore.
 */
package com.elrero.androidcommon.mvp;

import android.os.Bundle;

import com.elrero.androidcommon.architecture.BasePermissionFragmentSupport;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Implementation of {@link BaseView} representing Fragment.
 *
 * @param <TPresenter> Type of compatible {@link BasePresenter}.
 */
public abstract class BaseViewImpl<TPresenter extends BasePresenter> extends BasePermissionFragmentSupport implements BaseView<TPresenter> {

    protected final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().onCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching after super.onResume means that queued presenter actions run against a
        // fragment that is already resumed.
        getPresenter().takeView(this);
    }

    @Override
    public void onPause() {
        // Detaching before super.onPause stops new actions from reaching the view while it pauses.
        getPresenter().dropView();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroyed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getPresenter().onSaveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // savedInstanceState is null on a fresh start, so presenters must accept null here.
        getPresenter().onRestoreState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Must return a non-null presenter from onCreate onward, since every lifecycle callback
     * dereferences it.
     */
    protected abstract TPresenter getPresenter();
}
