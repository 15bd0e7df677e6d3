/*
 * Hosts a swipeable set of certificate lists, one page per CertificateManager.KeystoreType
 * constant, each backed by a KeystoreFragment built for the account id in the launch intent. The
 * intent also picks the theme before super.onCreate runs. The pager adapter keeps a map of live
 * page fragments so a password from the shared password dialog can be forwarded to whichever page
 * is showing.
 */
package com.android.email.activity.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.mi.email.R;
import com.elrero.androidcommon.utils.Intents;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.core.security.CertificateManager;
import com.elrero.util.ActionBarUtils;

public class KeystoreActivity extends AppCompatActivity
    implements PasswordDialogFragment.OnPasswordListener {
  private static final String EXTRA_ACCOUNT_ID = Intents.appendClass("extra_account_id",
      KeystoreActivity.class);
  private ViewPager mViewPager;
  private FragmentsPagerAdapter mAdapter;
  private long mAccountId;

  /**
   * The application type travels as a Serializable extra under a literal key, which onCreate reads
   * back to choose the theme.
   */
  public static void start(Activity activity, ApplicationType applicationType, long accountId) {
    activity.startActivity(
        new Intent(activity, KeystoreActivity.class).putExtra(EXTRA_ACCOUNT_ID, accountId)
            .putExtra("key_application_type", applicationType));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = getIntent();
    // The theme must be set before super.onCreate and setContentView so inflated views use it. A
    // missing type falls back to the MAIL theme, while a null intent leaves the manifest theme.
    if (intent != null) {
      ApplicationType appType = (ApplicationType) intent.getSerializableExtra("key_application_type");
      if (appType != null) {
        setTheme(appType.getTheme());
      } else {
        setTheme(ApplicationType.MAIL.getTheme());
      }
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_keystore);
    bindUI();
    initActionBar();
    mAdapter = new FragmentsPagerAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(mAdapter);
    // getItem reads mAccountId each time a page is created, so this must be set before the pager
    // builds its first page. A missing extra gives -1.
    mAccountId = getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1);
  }

  private void initActionBar() {
    Toolbar toolbar = findViewById(com.elrero.core.R.id.toolbar);
    toolbar.setTitle(R.string.title_keystore);
    setSupportActionBar(toolbar);
    ActionBarUtils.setupActionBarBackIcon(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPasswordEntered(String password) {
    // The password result reaches the activity, not the page, so the current pager index picks the
    // target. If that page is not in the map, the password is dropped.
    KeystoreFragment fragment = mAdapter.mFragments.get(mViewPager.getCurrentItem());
    if (fragment != null) {
      fragment.onPasswordEntered(password);
    }
  }

  private void bindUI() {
    mViewPager = findViewById(R.id.pager);
  }

  class FragmentsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Maps pager position to the live fragment. It is filled in instantiateItem and cleared in
     * destroyItem, so it holds only pages the adapter currently keeps.
     */
    private final SparseArray<KeystoreFragment> mFragments = new SparseArray<>();

    FragmentsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // super.instantiateItem may return a fragment restored by the fragment manager without
      // calling getItem, so recording here catches both new and restored pages.
      KeystoreFragment fragment = (KeystoreFragment) super.instantiateItem(container, position);
      mFragments.put(position, fragment);
      return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      mFragments.remove(position);
      super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
      return KeystoreFragment.create(getType(position), mAccountId);
    }

    private CertificateManager.KeystoreType getType(int position) {
      // The position indexes the enum's declaration order, so reordering KeystoreType constants
      // reorders the tabs. getCount keeps positions in range.
      return CertificateManager.KeystoreType.values()[position];
    }

    @Override
    public int getCount() {
      return CertificateManager.KeystoreType.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return getString(getResource(getType(position)));
    }

    private int getResource(CertificateManager.KeystoreType type) {
      final int res;
      switch (type) {
        case MY_KEYS:
          res = R.string.title_my_keys;
          break;
        case TRUSTED_ROOTS:
          res = R.string.title_certificate_authorities;
          break;
        // Any type other than MY_KEYS and TRUSTED_ROOTS gets the users' keys title, matching the
        // subclass choice in KeystoreFragment.create.
        default:
          res = R.string.title_users_keys;
      }
      return res;
    }
  }
}
