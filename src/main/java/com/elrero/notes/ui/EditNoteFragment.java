/*
 * Lets the user view, edit and delete one note, using a rich-text body editor, a title field and
 * an account picker. onCreate either starts an asynchronous load of the note whose id is in the
 * arguments or starts a blank note for the last-used account. updateNoteText runs from
 * onViewCreated and again from onLoadNote, and it does nothing while mNote is null. mNote,
 * mCurrentAccountId and mIsNew are shared by loading, the spinner, saving and deleting. Every
 * pause saves through NotesRepo on a background executor, and confirming the delete dialog removes
 * the note and finishes the activity.
 */
package com.elrero.notes.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.android.emailcommon.provider.Account;
import com.elrero.androidcommon.architecture.BasePermissionFragmentSupport;
import com.elrero.androidcommon.utils.Intents;
import com.elrero.androidcommon.widget.ConfirmDialogFragment;
import com.elrero.app.notes.R;
import com.elrero.core.OnItemSelectedListenerAdapter;
import com.elrero.core.account.AccountManager;
import com.elrero.core.account.AccountsAdapter;
import com.elrero.core.data.notes.Note;
import com.elrero.core.data.notes.NotesRepo;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;
import com.elrero.util.KeyboardUtil;
import com.elrero.widget.FormattingBar;
import com.elrero.widget.KeyboardListenerLayout;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.Maybe;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import jp.wasabeef.richeditor.RichEditor;

public class EditNoteFragment extends BasePermissionFragmentSupport implements ConfirmDialogFragment.ConfirmationListener {
    private static final Logger L = Logger.create(EditNoteFragment.class);

    /**
     * When this argument is absent, the fragment treats the note as new.
     */
    private static final String ARG_NOTE_ID = Intents.appendClass("arg_note", EditNoteFragment.class);

    /**
     * Serves both as the dialog's id and as the target-fragment request code; onConfirm does not
     * check it.
     */
    public static final int NOTE_CONFIRMATION_DIALOG = 1;

    /**
     * Delay in milliseconds before the formatting bar's visibility changes after a keyboard show
     * or hide.
     */
    private static final int UI_DELAY = 100;

    @Inject
    NotesRepo mNotesRepo;

    @Inject
    AccountManager mAccountManager;

    /**
     * Stays null until an existing note finishes loading. deleteNote sets it back to null so that
     * a later saveNote does nothing.
     */
    private Note mNote;

    /**
     * The account the note is saved under. While it is 0 or less, onViewCreated does not set up
     * the spinner.
     */
    private long mCurrentAccountId;

    private KeyboardListenerLayout mContainer;
    private FormattingBar mFormattingBar;

    private RichEditor mEditor;
    private EditText mEditTitle;
    private Spinner mAccountsSpinner;

    /**
     * True only for a note started without an id. Only such a note can switch accounts, and only
     * such a note skips saving when empty.
     */
    private boolean mIsNew;

    private void bindUI(View view) {
        mContainer = (KeyboardListenerLayout) view.findViewById(R.id.edit_note_container);
        mFormattingBar = (FormattingBar) view.findViewById(R.id.formatting_bar);
        mEditor = (RichEditor) view.findViewById(R.id.rich_edit_note);
        mEditTitle = (EditText) view.findViewById(R.id.edit_title);
        mAccountsSpinner = (Spinner)view.findViewById(R.id.s_accounts);
    }

    /**
     * Selects the position of the account whose id equals mCurrentAccountId, and falls back to
     * position 0 when none matches. For account ids [3, 8, 12] with current id 8, position 1 is
     * selected.
     */
    private void setupAccountsSpinner()
    {
        final List<Account> accounts = mAccountManager.getAllMainAccounts();

        int itemIndex = 0;
        for (int i = 0; i < accounts.size(); i++) {

            final Account a = accounts.get(i);
            if (a.getId() == mCurrentAccountId)
                itemIndex = i;
        }

        final AccountsAdapter adapter = new AccountsAdapter(
                getContext(), accounts, itemIndex, true, true);
        mAccountsSpinner.setAdapter(adapter);
        mAccountsSpinner.setSelection(itemIndex);

        // Switching is allowed only for a new note with more than one account. Otherwise the
        // spinner is disabled and its background cleared, so it only shows the account.
        if (accounts.size() > 1 && mIsNew) {
            mAccountsSpinner.setOnItemSelectedListener(new OnItemSelectedListenerAdapter() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Changes the account id that saveNote will write.
                    mCurrentAccountId = accounts.get(position).getId();
                    adapter.setActiveAccountPosition(position);
                }
            });
        } else
        {
            mAccountsSpinner.setEnabled(false);
            mAccountsSpinner.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_note, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindUI(view);

        mEditor.setVerticalScrollBarEnabled(true);
        // The listener always returns true, so every editor action is consumed. IME_ACTION_NEXT
        // moves focus into the rich editor.
        mEditTitle.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                mEditor.focusEditor();
            }

            return true;
        });

        mFormattingBar.setEditor(mEditor);
        // Showing the keyboard reveals the formatting bar only if the editor has focus. Hiding it
        // hides the bar and clears focus from both fields.
        mContainer.setKeyboardStateListener(new KeyboardListenerLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardShow() {
                setFormattingVisible(true);
            }

            @Override
            public void onKeyboardHide() {
                setFormattingVisible(false);
                mEditor.clearFocusEditor();
                mEditTitle.clearFocus();
            }

            @Override
            public void onLayoutChanged(int left, int top, int right, int bottom) {

            }
        });

        // Returning false lets the editor still receive the touch after it has been focused.
        view.findViewById(R.id.rich_edit_note).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mEditor.focusEditor();
                KeyboardUtil.showKeyboard(mEditor, getContext());
            }
            return false;
        });

        mEditor.setOnFocusChangeListener((v, hasFocus) -> mFormattingBar.setVisibility(hasFocus ? View.VISIBLE : View.GONE));
        mEditor.setPlaceholder(getString(R.string.hint_enter_note));

        updateNoteText();

        // isEmptyNote is false while mNote is null, so a note that is still loading does not pull
        // focus to the title.
        if (isEmptyNote()) {
            mEditTitle.requestFocus();
        }
        view.findViewById(R.id.editor_container).setOnClickListener(v -> {
            mEditor.focusEditor();
            KeyboardUtil.showKeyboard(mEditor, getContext());
        });

        // This is skipped while mCurrentAccountId is 0, as it is before an existing note has
        // loaded; onLoadNote sets the id and rebuilds the spinner.
        if (mCurrentAccountId > 0) {
            setupAccountsSpinner();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the focus listener that refers to mFormattingBar once the view is torn down.
        mEditor.setOnFocusChangeListener(null);
    }

    /**
     * An id of 0 or less leaves the bundle empty, so onCreate starts a new note.
     */
    public static EditNoteFragment create(long id) {
        EditNoteFragment f = new EditNoteFragment();
        Bundle args = new Bundle();
        if (id > 0)
            args.putLong(ARG_NOTE_ID, id);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        // Injection happens before super.onAttach so mNotesRepo and mAccountManager are set before
        // onCreate uses them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_NOTE_ID)) {
            final long id = args.getLong(ARG_NOTE_ID);
            // The lookup is deferred until subscription. An empty result is replaced by a new
            // Note, so onLoadNote always receives a value, and errors are only logged.
            // addDisposable ties the subscription to the fragment.
            addDisposable(Maybe.defer(() -> RxUtils.ofNullable(mNotesRepo.getNoteById(id)))
                    .defaultIfEmpty(new Note())
                    .compose(RxUtils.ioToMainTransformerMaybe())
                    .subscribe(this::onLoadNote, L::e));
        } else {
            mNote = new Note();

            // A new note takes the last-used account, or the default one, excluding collaborative
            // accounts.
            mCurrentAccountId = mAccountManager.getLastUsedAccountOrDefaultExcludingCollaborative().getId();
            mIsNew = true;
        }
        }

    private boolean isEmptyNote() {
        return mNote != null && TextUtils.isEmpty(mNote.getSubject()) && TextUtils.isEmpty(mNote.getBodyText());
    }

    /**
     * Acts only while the editor has focus. The change is posted to the bar with a UI_DELAY of 100
     * ms.
     */
    private void setFormattingVisible(boolean visible) {
        if (mEditor.hasFocus()) {
            mFormattingBar.postDelayed(() -> {
                        if (null != mFormattingBar) {
                            mFormattingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                        }
                    }
                    , UI_DELAY);
        }
    }

    private void onLoadNote(Note note) {
        mNote = note;
        mCurrentAccountId = note.getAccountId();
        updateNoteText();
    }

    private void updateNoteText() {
        if (mNote == null)
            return;

        setupAccountsSpinner();

        String text = mNote.getBody();
        // A body consisting only of "<br>" is loaded as empty text.
        if ("<br>".equals(text)) {
            text = "";
        }

        mEditor.setHtml(text);
        mEditTitle.setText(mNote.getSubject());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit_note, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete)
            showConfirmationDialog();

        // The base handler is still called after the delete item opens its dialog.
        return super.onOptionsItemSelected(item);
    }

    private void showConfirmationDialog() {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            // This fragment is set as the dialog's target, so a confirmation comes back through
            // onConfirm.
            ConfirmDialogFragment.show(-1, getString(R.string.delete_note_confirmation),
                    0, 0, R.style.NotesAlertDialog,
                    NOTE_CONFIRMATION_DIALOG, activity.getSupportFragmentManager())
                    .setTargetFragment(this, NOTE_CONFIRMATION_DIALOG);
        }
    }

    @Override
    public void onConfirm(Bundle dialogArgs, int requestCode) {
        deleteNote();
    }

    @Override
    public void onCancel(int requestCode) {

    }

    /**
     * mNote is cleared before the background delete runs, so the saveNote in onPause, reached as
     * the activity finishes, returns early instead of writing the note back. The activity is
     * finished even when there was no note.
     */
    void deleteNote() {
        if (mNote != null) {
            final Note note = mNote;
            mNote = null;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> mNotesRepo.delete(note));
        }

        Activity a = getActivity();
        if (a != null)
            a.finish();
    }

    @Override
    public void onPause() {
        saveNote();
        super.onPause();
    }

    /**
     * Returns early for a new note whose body and title are both empty, and whenever mNote is
     * null. A new note whose body and title equal the stored values is also skipped, while an
     * existing note is written on every pause. Body, title and the chosen account are copied into
     * mNote before the background save.
     */
    void saveNote() {
        String text = mEditor.getHtml();
        String newSubj = mEditTitle.getText().toString();

        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(newSubj) && mIsNew)
            return;

        if (mNote == null ||
                (Objects.equals(text, mNote.getBody()) &&
                        Objects.equals(newSubj, mNote.getSubject()) &&
                        mIsNew)) return;

        mNote.setBody(text);
        mNote.setSubject(newSubj);
        mNote.setAccountId(mCurrentAccountId);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> mNotesRepo.save(mNote));
    }
}
