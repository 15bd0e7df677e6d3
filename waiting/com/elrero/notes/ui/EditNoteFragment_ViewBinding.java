/*
 * Binds an EditNoteFragment to its inflated layout. The constructor looks up five required views
 * by id, casts them into the fragment's fields and loads a hint string from resources. unbind then
 * clears those view fields and drops the fragment reference, so a second unbind call fails.
 */
package com.elrero.notes.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrero.app.notes.R;
import com.elrero.widget.FormattingBar;
import com.elrero.widget.KeyboardListenerLayout;

import jp.wasabeef.richeditor.RichEditor;

public class EditNoteFragment_ViewBinding implements Unbinder {
  private EditNoteFragment target;

  public EditNoteFragment_ViewBinding(EditNoteFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from source or the view is not of the given class.
    // The quoted text names the field in that error.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.edit_note_container, "field 'mContainer'", KeyboardListenerLayout.class);
    target.mFormattingBar = Utils.findRequiredViewAsType(source, R.id.formatting_bar, "field 'mFormattingBar'", FormattingBar.class);
    target.mEditor = Utils.findRequiredViewAsType(source, R.id.rich_edit_note, "field 'mEditor'", RichEditor.class);
    target.mEditTitle = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'mEditTitle'", EditText.class);
    target.mAccountsSpinner = Utils.findRequiredViewAsType(source, R.id.s_accounts, "field 'mAccountsSpinner'", Spinner.class);
    // The hint is read through the source view's context, so it follows that view's resources and
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mEnterNoteHint = res.getString(R.string.hint_enter_note);
  }

  @Override
  public void unbind() {
    EditNoteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; mEnterNoteHint keeps its string.
    target.mContainer = null;
    target.mFormattingBar = null;
    target.mEditor = null;
    target.mEditTitle = null;
    target.mAccountsSpinner = null;
  }
}
