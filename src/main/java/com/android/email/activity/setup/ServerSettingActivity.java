/*
 * Hosts ServerSettingsFragment for a single account under a themed toolbar titled with the server
 * settings label. startServerSettingsActivity puts the account and an ApplicationType into the
 * intent. onCreate reads them back, and getFragment passes them on through
 * ServerSettingsFragment.create. The activity also supplies the injector that Dagger uses for its
 * fragments.
 */
package com.android.email.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.emailcommon.provider.Account;
import com.android.mi.email.R;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.commoncore.settings.ApplyThemeActivity;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

public class ServerSettingActivity extends ApplyThemeActivity implements HasAndroidInjector {

    public static final String EXTRA_ACCOUNT = "account";

    private Account mAccount;
    private ApplicationType mType;

    @Inject
    DispatchingAndroidInjector<Object> mFragmentInjector;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return mFragmentInjector;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so mFragmentInjector is already set when fragments
        // are created or restored.
        AndroidInjection.inject(this);
        // The extras are read only on first creation, when there is no saved state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mAccount = intent.getParcelableExtra(EXTRA_ACCOUNT);
            mType = (ApplicationType) intent.getSerializableExtra("key_application_type");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setTitle(Toolbar toolbar) {
        toolbar.setTitle(R.string.server_settings_label);
    }

    @Override
    protected Fragment getFragment() {
        return ServerSettingsFragment.create(mType, mAccount);
    }

    /**
     * The extra keys written here must match the ones onCreate reads.
     */
    public static void startServerSettingsActivity(Context context, ApplicationType type, Account account) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("key_application_type", type);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.setClass(context, ServerSettingActivity.class);
        context.startActivity(intent);
    }
}
