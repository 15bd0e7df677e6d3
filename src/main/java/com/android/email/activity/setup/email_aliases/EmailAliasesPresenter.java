/*
 * Keeps an account's email aliases in AccountPreferences in step with a view. When a view is
 * attached, it is filled from the preferences for the current account id. A new alias is checked
 * for being empty or a duplicate (ignoring case) before it is appended to the view, and then the
 * view's whole list is written back. setAccountId has to be called before takeView, because
 * takeView reads with mAccountId, which defaults to 0. The lifecycle and state hooks do nothing.
 */
package com.android.email.activity.setup.email_aliases;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.email.AccountPreferences;

import java.util.List;

import javax.inject.Inject;

public class EmailAliasesPresenter implements EmailAliasesContract.Presenter {

    private AccountPreferences mPreferences;

    /**
     * Null until takeView and again after dropView; addAlias, onAliasesChanged and onAddAlias read
     * it without a check.
     */
    private EmailAliasesContract.View mView;

    private long mAccountId;

    @Inject
    EmailAliasesPresenter(AccountPreferences preferences) {
        mPreferences = preferences;
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void takeView(EmailAliasesContract.View view) {
        // Only the first view is kept until dropView; a repeated takeView is ignored and does not
        // reload the aliases.
        if (mView == null) {
            mView = view;
            mView.showAliases(mPreferences.getEmailAliases(mAccountId));
        }
    }

    @Override
    public void dropView() {
        if (mView != null) {
            mView = null;
        }
    }

    @Override
    public void onSaveState(Bundle outState) {

    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void setAccountId(long accountId) {
        mAccountId = accountId;
    }

    @Override
    public void addAlias() {
        mView.showAddAliasDialog();
    }

    @Override
    public void onAliasesChanged() {
        // Writes the view's full list, so the stored aliases always mirror what the view shows.
        mPreferences.setEmailAliases(mAccountId, mView.getAliases());
    }

    @Override
    public void onAddAlias(String alias) {
        // TextUtils.isEmpty catches null and "", but a blank " " passes on to the duplicate check.
        if (TextUtils.isEmpty(alias)) {
            mView.showEmptyAliasError();
        } else if (containAliasIgnoreCase(alias, mView.getAliases())) {
            mView.showAlreadyExistsAlias();
        } else {
            mView.appendAlias(alias);
            onAliasesChanged();
        }
    }

    private boolean containAliasIgnoreCase(String alias, List<String> aliases) {
        for (String a : aliases) {
            // alias is non-null here because of the isEmpty check, and equalsIgnoreCase returns
            // false for a null entry.
            if (alias.equalsIgnoreCase(a)) {
                return true;
            }
        }
        return false;
    }
}
