/*
 * Base of the themed settings screens: it reads the app type from the launching intent, applies
 * that app's theme, sets up the toolbar and adds the subclass's fragment into the container.
 */
package com.elrero.commoncore.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.elrero.core.R;

/**
 * Settings screen of one app (see {@link ApplicationType}): the app's theme, a toolbar and one
 * fragment.
 */
public abstract class ApplyThemeActivity extends AppCompatActivity {

    public static final String EXTRA_APPLICATION_TYPE = "key_application_type";

    /**
     * Mail is used when the intent carries no type.
     */
    private ApplicationType mApplicationType = ApplicationType.MAIL;

    protected abstract Fragment getFragment();

    protected abstract void setTitle(Toolbar toolbar);

    public ApplicationType getApplicationType() {
        return mApplicationType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApplicationType type = (ApplicationType) getIntent().getSerializableExtra(EXTRA_APPLICATION_TYPE);
        if (type != null) {
            mApplicationType = type;
        }
        // The theme is set before super.onCreate and setContentView so the layout is inflated with
        // the app's styles.
        setTheme(mApplicationType.getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_theme_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(toolbar);
        // On recreation the fragment manager restores the earlier fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_container, getFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
