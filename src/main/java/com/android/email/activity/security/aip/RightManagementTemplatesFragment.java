/*
 * Shows the rights management templates of one account in a list, with a refresh menu item. create
 * stores the account id in the arguments, and onAttach injects the presenter and passes it that
 * id. onCreateView builds the list and adapter, and onStart and onStop hand the view to the
 * presenter and take it back. The presenter drives the screen through showProgress and
 * showTemplates, which swap between the progress bar and the list and fill the adapter.
 */
package com.android.email.activity.security.aip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.emailcommon.provider.RightManagementTemplate;
import com.android.mi.email.R;
import com.elrero.androidcommon.architecture.BaseFragmentSupport;

import dagger.android.support.AndroidSupportInjection;

import java.util.List;

import javax.inject.Inject;

public class RightManagementTemplatesFragment extends BaseFragmentSupport implements RightManagementTemplateContract.View {
    private static final String ACCOUNT_ID_KEY = "account_id";
    private TemplatesAdapter mAdapter;
    private RecyclerView mTemplateList;
    private ProgressBar mProgressBar;
    private MenuItem mRefreshItem;
    @Inject
    RightManagementTemplatesPresenter mPresenter;

    /**
     * The id must go into the arguments here because onAttach reads it with getLong, which gives 0
     * when the key is absent.
     */
    public static Fragment create(long accountId) {
        final Bundle args = new Bundle();
        args.putLong(ACCOUNT_ID_KEY, accountId);
        Fragment f = new RightManagementTemplatesFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the options menu, and with it the refresh item, is never created.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aip_templates_list_fragment, container, false);
        bindUI(view);
        mAdapter = new TemplatesAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mTemplateList.setLayoutManager(linearLayoutManager);
        mTemplateList.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // takeView starts the first load and calls showProgress at once, so the views bound in
        // onCreateView must already exist.
        mPresenter.takeView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.dropView();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection runs before the arguments are read, so mPresenter is set by the time
        // setAccountId is called.
        AndroidSupportInjection.inject(this);
        final Bundle arguments = getArguments();
        mPresenter.setAccountId(arguments.getLong(ACCOUNT_ID_KEY));
        super.onAttach(context);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.aip_templates_fragment_option, menu);
        mRefreshItem = menu.findItem(R.id.refresh);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        if(item.getItemId() == R.id.refresh){
            mPresenter.refresh();
        }
        // Returns true for every item, not only refresh.
        return true;
    }

    @Override
    public void showProgress(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mTemplateList.setVisibility(show ? View.GONE : View.VISIBLE);
        // The item is null until onCreateOptionsMenu has run, so progress shown before then skips
        // the menu.
        if (mRefreshItem != null) {
            mRefreshItem.setEnabled(!show);
        }
    }

    @Override
    public void showTemplates(List<RightManagementTemplate> templates) {
        mAdapter.setTemplates(templates);
    }

    private void bindUI(View view) {
        mTemplateList = view.findViewById(R.id.templates);
        mProgressBar = view.findViewById(R.id.progress);
    }
}
