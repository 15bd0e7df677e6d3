/*
 * Keeps the attached view and routes posted view actions through a ViewActionCommander, which runs
 * them at once or queues them until a view is attached. It also collects RxJava subscriptions so
 * they can be disposed with one call, and offers an error consumer that logs.
 */
package com.elrero.androidcommon.mvp;

import android.os.Bundle;

import com.elrero.logger.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BasePresenterImpl<TView extends BaseView> implements BasePresenter<TView> {

    private static final Logger L = Logger.create(BasePresenterImpl.class);
    private final ViewActionCommander<TView> mPresenterCommander = new ViewActionCommander<>();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    protected TView mView;
    /**
     * Error handler for subscriptions that logs the throwable through the class logger.
     */
    protected final Consumer<Throwable> mOnError;

    public BasePresenterImpl() {
        mOnError = L::e;
    }

    @Override
    public void takeView(TView view) {
        this.mView = view;
        mPresenterCommander.setSubject(view);
    }

    @Override
    public void dropView() {
        mView = null;
        mPresenterCommander.dropSubject();
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void onDestroyed() {
        // Clears queued view actions but does not dispose subscriptions; that needs dispose().
        mPresenterCommander.destroy();
    }

    @Override
    public void onSaveState(Bundle savedInstanceState) {

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    protected void postToView(ViewActionHolder<TView> holder) {
        mPresenterCommander.postViewAction(holder);
    }

    protected void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * After this, the composite disposes straight away any Disposable later added to it.
     */
    protected void dispose() {
        mCompositeDisposable.dispose();
    }
}
