/*
 * Pairs the template screen's presenter and view. The presenter loads or refreshes rights
 * management templates for the account given through setAccountId, then pushes the results and its
 * busy state back through the view.
 */
package com.android.email.activity.security.aip;

import com.android.emailcommon.provider.RightManagementTemplate;
import com.elrero.androidcommon.mvp.BasePresenter;
import com.elrero.androidcommon.mvp.BaseView;

import java.util.List;

public interface RightManagementTemplateContract {

    interface Presenter extends BasePresenter<View> {
        void refresh();

        void loadTemplates();

        void setAccountId(long id);
    }

    interface View extends BaseView<Presenter> {
        void showTemplates(List<RightManagementTemplate> templates);
        void showProgress(boolean show);
    }
}
