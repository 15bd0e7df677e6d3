/*
 * Loads rights management templates for one account and drives the attached view. takeView
 * attaches the first view and starts loadTemplates, which reads through the repo's load. refresh
 * first checks the network and then calls the repo's fetch. Both paths go through
 * RxUtils.ioToMainTransformerSingle, show progress while waiting, and report to onTemplateLoad or
 * onError. dropView cancels pending work and detaches the view.
 */
package com.android.email.activity.security.aip;

import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.RightManagementTemplate;
import com.android.emailcommon.utility.Utility;
import com.android.mi.email.R;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;
import com.elrero.util.Utils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@ActivityScope
public class RightManagementTemplatesPresenter implements RightManagementTemplateContract.Presenter {
    private static final Logger L = Logger.create(RightManagementTemplatesPresenter.class);
    private final Context mContext;
    /**
     * Holds the pending subscriptions so that dropView can cancel them with clear, which leaves
     * the container usable for later loads.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private final RightsManagementTemplatesRepo mRepo;
    /**
     * Must be set before takeView, because takeView starts loading with this id; the fragment sets
     * it in onAttach.
     */
    private long mAccountId;
    private RightManagementTemplateContract.View mView;

    @Inject
    RightManagementTemplatesPresenter(@Named("application") Context context, RightsManagementTemplatesRepo repo) {
        mContext = context;
        mRepo = repo;
    }

    @Override
    public void setAccountId(long id) {
        mAccountId = id;
    }

    @Override
    public void refresh() {
        // With no connection, only a toast is shown and the view's progress state is left as it
        // was.
        if (!Utils.isNetworkConnected(mContext)) {
            Utility.showToast(mContext, R.string.no_internet_connection);
            return;
        }
        mView.showProgress(true);
        mDisposable.add(mRepo.fetch(mAccountId)
                .compose(RxUtils.ioToMainTransformerSingle())
                .subscribe(this::onTemplateLoad, this::onError));
    }

    @Override
    public void loadTemplates() {
        mView.showProgress(true);
        mDisposable.add(mRepo.load(mAccountId)
                .compose(RxUtils.ioToMainTransformerSingle())
                .subscribe(this::onTemplateLoad, this::onError));
    }

    private void onError(Throwable t) {
        mView.showProgress(false);
        // The toast appears only when the failure happens with no connection; any other error is
        // only logged.
        if (!Utils.isNetworkConnected(mContext)) {
            Utility.showToast(mContext, R.string.no_internet_connection);
        }
        L.e("onError: ", t);
    }

    private void onTemplateLoad(List<RightManagementTemplate> templates) {
        L.d("onTemplateLoad: " + templates.size());
        mView.showTemplates(templates);
        mView.showProgress(false);
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void onRestoreState(Bundle bundle) {

    }

    @Override
    public void takeView(RightManagementTemplateContract.View view) {
        // A second view is ignored while one is attached, so the initial load runs once per attach
        // and drop cycle.
        if (mView == null) {
            mView = view;
            loadTemplates();
        }
    }

    @Override
    public void dropView() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.clear();
        }
        if (mView != null) {
            mView.showProgress(false);
            mView = null;
        }
    }

    public void setView(RightManagementTemplateContract.View view) {
        mView = view;
    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void onSaveState(Bundle bundle) {

    }
}
