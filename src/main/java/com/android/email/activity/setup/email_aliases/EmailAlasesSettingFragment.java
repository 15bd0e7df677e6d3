/*
 * Shows the email aliases of one account in a list and lets the user add or remove them, handing
 * each action to an injected presenter. The account id travels in the arguments set by create and
 * reaches the presenter when the view is built. The presenter is attached in onStart and detached
 * in onStop. Removals flow from the adapter through mListener to the presenter, and the presenter
 * can read the current list back through getAliases.
 */
package com.android.email.activity.setup.email_aliases;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.mi.email.R;
import com.google.android.material.snackbar.Snackbar;
import com.elrero.androidcommon.architecture.BaseFragmentSupport;

import dagger.android.support.AndroidSupportInjection;

import java.util.List;

import javax.inject.Inject;

public class EmailAlasesSettingFragment extends BaseFragmentSupport implements EmailAliasesContract.View {

    private static final String ACCOUNT_ID_KEY = "account_id";

    RecyclerView mAliasesList;

    @Inject
    EmailAliasesContract.Presenter mPresenter;

    private EmailAliasesAdapter mAdapter;

    /**
     * Held as a field so that the adapter's WeakReference to it stays reachable while the fragment
     * lives. A lambda passed inline to the adapter would have no other strong reference, so it
     * could be collected and removals would go unreported.
     */
    private EmailAliasesAdapter.ItemsListener mListener = () -> mPresenter.onAliasesChanged();

    /**
     * This is the only way the account id reaches the fragment. onCreateView reads ACCOUNT_ID_KEY
     * from these arguments, so an instance built with the plain constructor has null arguments and
     * fails there.
     */
    public static Fragment create(long accountId) {
        Bundle b = new Bundle();
        b.putLong(ACCOUNT_ID_KEY, accountId);
        Fragment fragment = new EmailAlasesSettingFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the options menu callbacks below are never invoked, so the add action
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_email_aliases_setting, container, false);
        bindUI(v);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mAliasesList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(),
                linearLayoutManager.getOrientation());
        mAliasesList.addItemDecoration(decoration);
        mAdapter = new EmailAliasesAdapter(mListener);
        mAliasesList.setAdapter(mAdapter);

        // Runs after the adapter exists and again on each view creation, so a recreated view still
        // tells the presenter its account.
        mPresenter.setAccountId(getArguments().getLong(ACCOUNT_ID_KEY));
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with dropView in onStop, so the presenter holds this view only while the fragment
        // is started.
        mPresenter.takeView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.dropView();
    }

    @Override
    public void onAttach(Context context) {
        // dagger-android requires fragments to inject before super.onAttach, so mPresenter is set
        // before any later lifecycle callback uses it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.email_aliases_fragment_option, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.add_alias) {
            mPresenter.addAlias();
        }

        return true;
    }

    @Override
    public void showAliases(List<String> aliases) {
        mAdapter.setAliases(aliases);
    }

    @Override
    public void showAddAliasDialog() {
        @SuppressLint("InflateParams")
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.add_email_alias_dialog, null);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_email_alias)
                .setView(v)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    EditText editText = v.findViewById(R.id.email);
                    mPresenter.onAddAlias(editText.getText().toString().trim());
                })
                .show();
    }

    @Override
    public List<String> getAliases() {
        return mAdapter.getAliases();
    }

    @Override
    public void showEmptyAliasError() {
        Snackbar.make(getView(), R.string.empty_email_alias_error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void appendAlias(String email) {
        mAdapter.addAlias(email);
    }

    @Override
    public void showAlreadyExistsAlias() {
        Snackbar.make(getView(), R.string.email_alias_already_exist_error, Snackbar.LENGTH_LONG).show();
    }

    private void bindUI(View v) {
        mAliasesList = v.findViewById(R.id.aliases);
    }

}
