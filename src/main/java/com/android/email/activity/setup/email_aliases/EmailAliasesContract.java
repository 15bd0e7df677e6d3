/*
 * Pairs the alias screen's view and presenter. The view shows lists, dialogs and errors and
 * exposes its current aliases, while the presenter receives the account id and the user's actions.
 */
package com.android.email.activity.setup.email_aliases;

import com.elrero.androidcommon.mvp.BasePresenter;
import com.elrero.androidcommon.mvp.BaseView;

import java.util.List;

public interface EmailAliasesContract {

    interface View extends BaseView<Presenter> {

        void showAliases(List<String> aliases);

        void showAddAliasDialog();

        List<String> getAliases();

        void showEmptyAliasError();

        void appendAlias(String email);

        void showAlreadyExistsAlias();
    }


    interface Presenter extends BasePresenter<View> {

        void setAccountId(long accountId);

        void addAlias();

        void onAddAlias(String email);

        void onAliasesChanged();
    }

}
