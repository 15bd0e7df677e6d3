/*
 * Shows the classification markers as one of three exclusive modes: progress, list or error. The
 * activity gets its presenter by injection and registers as its view in onCreate. It asks for
 * markers on every onStart and ends the registration in onDestroy. The presenter answers through
 * render, which toggles visibility and feeds the adapter, and tapping the error view repeats the
 * load.
 */
package com.android.email.activity.security.classification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.mi.email.R;
import com.google.android.material.snackbar.Snackbar;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class EmailClassificationActivity extends AppCompatActivity implements EmailClassificationMarkersContract.View {

    /**
     * Key under which start stores the account id in the launching intent.
     */
    private static final String EXTRA_ACCOUNT_ID = "account_id_extra";

    @Inject
    EmailClassificationMarkersContract.Presenter mPresenter;

    /**
     * Created with the activity and attached to the list in onCreate; render hands it each new
     * marker list.
     */
    private final MarkersAdapter mMarkersAdapter = new MarkersAdapter();

    private RecyclerView mMarkersList;
    private View mProgressBar;
    private View mError;
    private View mContainer;

    /**
     * Launches this screen from the given context with the account id attached as an extra.
     */
    public static void start(Context context, long accountId) {
        Intent intent = new Intent(context, EmailClassificationActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills mPresenter before any line below reads it; without it, takeView at the end would
        // be called on a null presenter.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification_markers);
        initActionBar();
        bindUI();
        mMarkersList.setLayoutManager(new LinearLayoutManager(this));
        mMarkersList.setAdapter(mMarkersAdapter);
        // Registration comes last, so any render call arrives after the views and adapter are
        // bound.
        mPresenter.takeView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads the markers instead of keeping
        // what was shown.
        mPresenter.loadMarkers();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.email_classification_markers_title);
    }

    /**
     * After each call exactly one of progress, list and error is visible; for MARKERS the adapter
     * diffs the new list against the old one and rebinds only changed rows.
     */
    @Override
    public void render(MarkersViewState state) {
        switch (state.getStateType()) {
            case PROGRESS:
                mProgressBar.setVisibility(View.VISIBLE);
                mMarkersList.setVisibility(View.GONE);
                mError.setVisibility(View.GONE);
                break;
            case MARKERS:
                mProgressBar.setVisibility(View.GONE);
                mError.setVisibility(View.GONE);
                mMarkersList.setVisibility(View.VISIBLE);
                mMarkersAdapter.submitList(state.getMarkers());
                break;
            case ERROR:
                mProgressBar.setVisibility(View.GONE);
                mMarkersList.setVisibility(View.GONE);
                mError.setVisibility(View.VISIBLE);
                // The error text goes into a snackbar on the container, while the error view stays
                // visible as a retry target.
                Snackbar.make(mContainer, state.getError(), Snackbar.LENGTH_LONG).show();
                break;
        }
    }

    void onRetryClicked() {
        mPresenter.loadMarkers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initActionBar simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with takeView in onCreate, ending the view registration.
        mPresenter.dropView();
    }

    private void bindUI() {
        mMarkersList = findViewById(R.id.markers);
        mProgressBar = findViewById(R.id.progress);
        mError = findViewById(R.id.error);
        mContainer = findViewById(R.id.container);
        // The whole error view acts as the retry button.
        mError.setOnClickListener(view -> onRetryClicked());
    }
}
