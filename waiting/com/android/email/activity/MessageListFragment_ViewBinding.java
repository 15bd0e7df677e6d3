/*
 * Copies the app's primary color into a MessageListFragment when it is bound. This binder looks up
 * no views and sets no listeners, so its unbind has nothing to release.
 */
package com.android.email.activity;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.android.mi.email.R;

public class MessageListFragment_ViewBinding implements Unbinder {
  /**
   * The view-based form only uses the view's context.
   */
  @Deprecated
  public MessageListFragment_ViewBinding(MessageListFragment target, View source) {
    this(target, source.getContext());
  }

  public MessageListFragment_ViewBinding(MessageListFragment target, Context context) {
    target.mAppColor = ContextCompat.getColor(context, R.color.app_primary);
  }

  @Override
  public void unbind() {
  }
}
