/*
 * Shows a dialog with a spinner for picking a rights-management template for one account, or "no
 * protection", and reports the pick to a host listener. Templates come from the injected
 * repository on first show and from saved state after recreation. They are kept in
 * mRightManagementTemplates in the same order as the spinner entries, shifted by one, because
 * spinner position 0 is the "no protection" entry. onCreate must run before onCreateDialog, since
 * the adapter and disposable it builds are used when the spinner is wired and the load starts.
 */
package com.android.email.activity.templates;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.email.activity.security.aip.RightsManagementTemplatesRepo;
import com.android.emailcommon.provider.RightManagementTemplate;
import com.android.mi.email.R;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;
import com.elrero.util.Utils;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

@SuppressWarnings("squid:ForLoopCounterChangedCheck")
public class ChooseTemplateDialog extends DialogFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Argument key for the template id to preselect; setupTemplatesAdapter removes it once the
     * spinner has been filled.
     */
    private static final String EXTRA_SELECTED_TEMPLATE = "EXTRA_SELECTED_TEMPLATE";
    /**
     * Saved-state key for the loaded template list, so a recreated dialog can skip the repository
     * call.
     */
    private static final String EXTRA_TEMPLATES = "EXTRA_TEMPLATES";
    private static final String EXTRA_ACCOUNT_ID = "EXTRA_ACCOUNT_ID";
    private static final Logger L = Logger.create(ChooseTemplateDialog.class);

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(RightManagementTemplate template);
    }

    private OnTemplateSelectedListener mListener;

    /**
     * Backing list for spinner positions 1..n: entry i is shown at spinner position i + 1, so its
     * order must match the names added to mTemplatesAdapter.
     */
    private final List<RightManagementTemplate> mRightManagementTemplates = new ArrayList<>();
    private Spinner mTemplates;
    private TextView mTemplateDescription;
    private ArrayAdapter<String> mTemplatesAdapter;
    /**
     * Holds the load and name-mapping subscriptions; onDestroy disposes it so no late result
     * reaches the views.
     */
    private CompositeDisposable mCompositeDisposable;
    private String mPreSelectedTemplateId;

    @Inject
    RightsManagementTemplatesRepo mRightsManagementTemplatesRepo;

    /**
     * The account id selects which templates the repository loads; selectedTemplateId may be null
     * or empty, which means nothing is preselected.
     */
    public static ChooseTemplateDialog newInstance(final long accountId, final String selectedTemplateId) {
        final Bundle arguments = new Bundle();
        arguments.putLong(EXTRA_ACCOUNT_ID, accountId);
        arguments.putString(EXTRA_SELECTED_TEMPLATE, selectedTemplateId);
        final ChooseTemplateDialog dialog = new ChooseTemplateDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onAttach(final Context activity) {
        // Injection runs before super.onAttach, so mRightsManagementTemplatesRepo is set before
        // any later lifecycle callback uses it.
        AndroidSupportInjection.inject(this);
        super.onAttach(activity);
        // The listener is obtained through Utils.bindInterfaceOrThrown, given the host context and
        // the target fragment.
        mListener = Utils.bindInterfaceOrThrown(OnTemplateSelectedListener.class, activity, getTargetFragment());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_TEMPLATES)) {
                // Restores the list written by onSaveInstanceState; a non-empty list here makes
                // loadTemplates reuse it instead of querying again.
                mRightManagementTemplates.addAll(savedInstanceState.getParcelableArrayList(EXTRA_TEMPLATES));
            }
        }
        // Read from the arguments on every create, so once setupTemplatesAdapter has removed the
        // key, a recreated dialog gets null and does not force the selection again.
        mPreSelectedTemplateId = getArguments().getString(EXTRA_SELECTED_TEMPLATE);
        mCompositeDisposable = new CompositeDisposable();
        mTemplatesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        mTemplatesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!mCompositeDisposable.isDisposed()) mCompositeDisposable.dispose();
    }

    private void loadTemplates() {
        // An empty list triggers a repository load on the IO-to-main transformer, with errors
        // passed to L::e; an account with no templates is therefore queried again on each
        // recreation.
        if (mRightManagementTemplates.isEmpty()) {
            mCompositeDisposable.add(mRightsManagementTemplatesRepo.load(getArguments().getLong(EXTRA_ACCOUNT_ID))
                    .compose(RxUtils.ioToMainTransformerSingle())
                    .subscribe(this::onTemplatesLoadComplete, L::e));
        } else {
            setupTemplatesAdapter(mRightManagementTemplates);
        }
    }

    private void onTemplatesLoadComplete(final List<RightManagementTemplate> rightManagementTemplates) {
        // Stored before the adapter is filled, so the OK button and onItemSelected can resolve
        // spinner positions against it.
        mRightManagementTemplates.addAll(rightManagementTemplates);
        setupTemplatesAdapter(rightManagementTemplates);
    }

    private void setupTemplatesAdapter(final List<RightManagementTemplate> rightManagementTemplates) {
        // 0 selects "no protection" and is also the fallback when no id was given or no template
        // matches.
        int selectedPosition = 0;
        if (!TextUtils.isEmpty(mPreSelectedTemplateId)) {
            // Position 0 is "no protection", so template positions start at 1
            int i = 1;
            final Iterator<RightManagementTemplate> iterator = rightManagementTemplates.iterator();
            // Stops on the first matching id without incrementing, so i ends as the match's list
            // index plus one. Example: with templates [A, B, C] and B preselected, A fails and i
            // becomes 2, then B matches, so position 2 is chosen. With no match, i ends at size +
            // 1 (4 here) and the check below falls back to 0; an empty list gives i = 1 > 0, which
            // also yields 0.
            while (iterator.hasNext() && !iterator.next().getId().equals(mPreSelectedTemplateId)) {
                i++;
            }
            selectedPosition = i <= rightManagementTemplates.size() ? i : 0;
        }
        // Removed so the preselection applies only to the first fill of the spinner.
        getArguments().remove(EXTRA_SELECTED_TEMPLATE);

        // Added before the template names, so each template lands at its list index plus one.
        mTemplatesAdapter.add(getString(R.string.no_protection));
        final int finalSelectedPosition = selectedPosition;
        // The chain has no scheduler, so it runs synchronously on the calling thread and adds the
        // names in list order.
        mCompositeDisposable.add(Observable.fromIterable(rightManagementTemplates).map(RightManagementTemplate::getName)
                .toList().subscribe(rightManagementTemplates1 -> {
                    mTemplatesAdapter.addAll(rightManagementTemplates1);
                    // Position 0 is skipped because the spinner already starts there.
                    if (finalSelectedPosition > 0) {
                        mTemplates.setSelection(finalSelectedPosition);
                    }
                }, L::e));
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into an ArrayList because putParcelableArrayList requires that type.
        outState.putParcelableArrayList(EXTRA_TEMPLATES, new ArrayList<>(mRightManagementTemplates));
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_template, null);
        // The views must be assigned before loadTemplates runs, because a restored list fills the
        // adapter and sets the selection at once.
        mTemplates = view.findViewById(R.id.templates);
        mTemplateDescription = view.findViewById(R.id.templateDescription);

        mTemplates.setAdapter(mTemplatesAdapter);
        mTemplates.setOnItemSelectedListener(this);
        loadTemplates();
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.set_permissions)
                .setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Position 0 reports null to the listener, meaning no template; any other
                    // position p maps to list index p - 1.
                    if (mTemplates.getSelectedItemPosition() == 0) {
                        mListener.onTemplateSelected(null);
                    } else {
                        mListener.onTemplateSelected(mRightManagementTemplates.get(mTemplates.getSelectedItemPosition() - 1));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Position 0 is "no protection" and has no description, so the text is cleared.
        if (position == 0) {
            mTemplateDescription.setText("");
        } else {
            mTemplateDescription.setText(mRightManagementTemplates.get(position - 1).getDescription());
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
