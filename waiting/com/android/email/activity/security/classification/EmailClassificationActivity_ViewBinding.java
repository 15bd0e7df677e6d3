/*
 * Binds the activity's markers list, progress, error and container views into its fields and makes
 * a click on the error view call onRetryClicked. The one-argument constructor searches the
 * window's decor view, so the content view must already be set or a required lookup throws. unbind
 * clears the fields and the listener and may run only once.
 */
package com.android.email.activity.security.classification;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.mi.email.R;

public class EmailClassificationActivity_ViewBinding implements Unbinder {
    private EmailClassificationActivity target;
    /**
     * Held apart from target.mError so that unbind can still detach the click listener.
     */
    private View errorView;

    public EmailClassificationActivity_ViewBinding(EmailClassificationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EmailClassificationActivity_ViewBinding(final EmailClassificationActivity target, View source) {
        this.target = target;

        target.mMarkersList = Utils.findRequiredViewAsType(source, R.id.markers, "field 'mMarkersList'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
        View view = Utils.findRequiredView(source, R.id.error, "field 'mError' and method 'onRetryClicked'");
        target.mError = view;
        errorView = view;
        // Debounced, so a click arriving before the previous one has been handled on the main
        // thread is ignored.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onRetryClicked();
            }
        });
        target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    }

    @Override
    public void unbind() {
        EmailClassificationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMarkersList = null;
        target.mProgressBar = null;
        target.mError = null;
        target.mContainer = null;

        errorView.setOnClickListener(null);
        errorView = null;
    }
}
