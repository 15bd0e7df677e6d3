/*
 * Binds KeystoreFragment's progress bar, certificate list, empty-state views and import button
 * from an inflated view. Import clicks go to the fragment's onClick together with the clicked
 * view. unbind() clears those fields and removes the listener through the binding's own reference
 * to the button.
 */
package com.android.email.activity.security;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.mi.email.R;

public class KeystoreFragment_ViewBinding implements Unbinder {
  private KeystoreFragment target;

  /**
   * Kept apart from target.mImportButton so the listener can be detached after that field is
   * nulled.
   */
  private View importButtonView;

  public KeystoreFragment_ViewBinding(final KeystoreFragment target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mListCertificates = Utils.findRequiredViewAsType(source, R.id.list_certificates, "field 'mListCertificates'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyDescription = Utils.findRequiredView(source, R.id.text_empty_description, "field 'mEmptyDescription'");
    view = Utils.findRequiredView(source, R.id.button_import, "field 'mImportButton' and method 'onClick'");
    target.mImportButton = view;
    importButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes the clicked view, so onClick can tell which view fired; here only the import
        // button is wired to it.
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    KeystoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mListCertificates = null;
    target.mEmptyView = null;
    target.mEmptyDescription = null;
    target.mImportButton = null;

    importButtonView.setOnClickListener(null);
    importButtonView = null;
  }
}
