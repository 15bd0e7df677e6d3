/*
 * Wires the fragment's templates RecyclerView and progress ProgressBar from its root view into
 * mTemplateList and mProgressBar, and nulls both on unbind. A missing view or a wrong type makes
 * construction fail inside findRequiredViewAsType. unbind may run once, and a second call throws.
 */
package com.android.email.activity.security.aip;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.mi.email.R;

public class RightManagementTemplatesFragment_ViewBinding implements Unbinder {
    private RightManagementTemplatesFragment target;

    public RightManagementTemplatesFragment_ViewBinding(RightManagementTemplatesFragment target, View source) {
        this.target = target;

        target.mTemplateList = Utils.findRequiredViewAsType(source, R.id.templates, "field 'mTemplateList'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        RightManagementTemplatesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTemplateList = null;
        target.mProgressBar = null;
    }
}
