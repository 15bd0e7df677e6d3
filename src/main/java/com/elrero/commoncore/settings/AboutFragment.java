/*
 * Shows the about layout with the version name filled into a format string.
 */
package com.elrero.commoncore.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.email.AccountPreferences;
import com.elrero.core.R;
import com.elrero.core.preferences.AppPreferences;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

public class AboutFragment extends Fragment {

    @Inject
    AccountPreferences mAccountPreferences;

    @Override
    public void onAttach(Context context) {
        // Injects before super.onAttach so the preferences field is set before the view is built.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_fragment_core, container, false);
        TextView version = view.findViewById(R.id.about_version);
        // The version name is passed as the format argument of the about_version_core string.
        version.setText(getString(R.string.about_version_core, AppPreferences.getVersionName()));
        return view;
    }
}
