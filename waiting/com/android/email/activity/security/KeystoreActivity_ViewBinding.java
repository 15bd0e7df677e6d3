/*
 * Binds KeystoreActivity's ViewPager, found either in the activity's window or in a supplied view,
 * and clears it in unbind().
 */
package com.android.email.activity.security;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.mi.email.R;

public class KeystoreActivity_ViewBinding implements Unbinder {
  private KeystoreActivity target;

  public KeystoreActivity_ViewBinding(KeystoreActivity target) {
    // Uses the decor view as the search root, so the activity's content must already be set or the
    // pager lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public KeystoreActivity_ViewBinding(KeystoreActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    KeystoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
