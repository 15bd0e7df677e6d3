/*
 * Binds the fragment's aliases RecyclerView from its root view into mAliasesList when constructed,
 * and clears that field on unbind; findRequiredViewAsType throws if the view is missing or is not
 * a RecyclerView.
 */
package com.android.email.activity.setup.email_aliases;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.mi.email.R;

public class EmailAlasesSettingFragment_ViewBinding implements Unbinder {
    private EmailAlasesSettingFragment target;

    public EmailAlasesSettingFragment_ViewBinding(EmailAlasesSettingFragment target, View source) {
        this.target = target;

        target.mAliasesList = Utils.findRequiredViewAsType(source, R.id.aliases, "field 'mAliasesList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EmailAlasesSettingFragment target = this.target;
        // target is nulled below, so a second unbind reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAliasesList = null;
    }
}
