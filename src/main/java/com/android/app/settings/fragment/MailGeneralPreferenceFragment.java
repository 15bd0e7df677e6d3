/*
 * Shows and edits general mail settings such as auto-advance, text zoom, pictures, delete
 * confirmation, threading, formatting and snippet lines, keeping them in the injected Preferences
 * object. Injection runs in onAttach before super, so mPreferences is ready when onCreate sets up
 * the snippet list. On every resume, loadSettings looks up each preference, copies the current
 * values from Preferences into it and registers this fragment as the change listener.
 * onPreferenceChange writes the user's choices back to Preferences and refreshes the summaries,
 * and tapping the clear-trusted-senders item clears them and shows a toast.
 */
package com.android.app.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.android.email.Preferences;
import com.android.emailcommon.provider.EmailContent;
import com.elrero.android.emailplus.R;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.commoncore.settings.ApplyThemeActivity;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

public class MailGeneralPreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    /**
     * Values of the show-pictures list: only "1" means pictures are always shown, and any other
     * value counts as ask.
     */
    private static final String SHOW_PICTURES_VALUE_ASK = "0";
    private static final String SHOW_PICTURES_VALUE_ALWAYS = "1";
    private static final String PREFERENCE_KEY_AUTO_ADVANCE = "auto_advance";
    private static final String PREFERENCE_KEY_TEXT_ZOOM = "text_zoom";
    private static final String PREFERENCE_DELETE_CONFIRMATION = "confirm_before_deleting";
    private static final String PREFERENCE_KEY_SHOW_PICTURES = "show_pictures";
    private static final String PREFERENCE_EMAIL_THREADING = "email_threading";
    private static final String PREFERENCE_SHOW_FORMATTING = "always_show_formatting";
    private static final String PREFERENCE_KEY_CLEAR_TRUSTED_SENDERS = "clear_trusted_senders";
    private static final String PREFERENCE_SNIPPET_MAX_LINES_COUNT = "snippet_max_lines_count";

    /**
     * Text-zoom summaries, loaded on the first reloadDynamicSummaries call and reused after that.
     */
    private CharSequence[] mSizeSummaries;
    private ListPreference mAutoAdvance;
    private ListPreference mTextZoom;
    private ListPreference mSnippetPreference;
    private ListPreference mShowPictures;
    private Preference mClearTrustedSenders;
    private SwitchPreference mDeleteConfirmation;
    private SwitchPreference mEmailThreading;
    private SwitchPreference mShowFormatting;
    /**
     * Stays MAIL unless the hosting activity is an ApplyThemeActivity, which then supplies the
     * type.
     */
    private ApplicationType mApplicationType = ApplicationType.MAIL;
    @Inject
    Preferences mPreferences;

    /**
     * @inheritDoc
     */

    @Override
    public void onAttach(Context context) {
        // Injecting before super.onAttach makes sure mPreferences is set before onCreate reads it
        // through initShowSnippetPreference.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();

        if (activity instanceof ApplyThemeActivity) {
            mApplicationType = ((ApplyThemeActivity) activity).getApplicationType();
        }

        // The screen is built here rather than in onCreatePreferences, and it must exist before
        // initShowSnippetPreference looks up its item.
        addPreferencesFromResource(R.xml.mail_general_settings);
        initShowSnippetPreference();
    }

    @Override
    public void onResume() {
        // Reloaded on every resume, so values changed elsewhere show up, and all preference fields
        // are looked up again.
        loadSettings();
        super.onResume();
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        final String key = preference.getKey();
        if (PREFERENCE_KEY_AUTO_ADVANCE.equals(key)) {
            // The chosen value is turned into its list position, and Preferences stores that
            // position; picking the third entry stores 2.
            int value = mAutoAdvance.findIndexOfValue((String) newValue);
            mPreferences.setAutoAdvanceDirection(value);
            mAutoAdvance.setValueIndex(value);
            mAutoAdvance.setSummary(mAutoAdvance.getEntry());
            // Returning true lets the framework also keep the new value in the preference.
            return true;
        } else if (PREFERENCE_KEY_TEXT_ZOOM.equals(key)) {
            int value = mTextZoom.findIndexOfValue((String) newValue);
            mPreferences.setTextZoom(value);
            reloadDynamicSummaries();
            return true;
        } else if (PREFERENCE_KEY_SHOW_PICTURES.equals(key)) {
            // The clear-trusted-senders item is enabled only while pictures are not set to always
            // show.
            boolean newVal = SHOW_PICTURES_VALUE_ALWAYS.equals(newValue);
            mPreferences.setShowPictures(newVal, true);
            mClearTrustedSenders.setEnabled(!newVal);
            mShowPictures.setValue((String) newValue);
            mShowPictures.setSummary(mShowPictures.getEntry());
            return true;
        } else if (PREFERENCE_DELETE_CONFIRMATION.equals(key)) {
            // The switch branches set the checked state and Preferences themselves and then reach
            // the final return false, so the framework does not apply the value a second time.
            boolean newValue1 = (Boolean) newValue;
            mDeleteConfirmation.setChecked(newValue1);
            mPreferences.setConfirmOnDelete(newValue1);
        } else if (PREFERENCE_EMAIL_THREADING.equals(key)) {
            boolean newValue1 = (Boolean) newValue;
            mEmailThreading.setChecked(newValue1);
            mPreferences.setEmailThreading(newValue1);
            // Notifies observers of the email content URI so that they query again with the new
            // threading setting.
            getActivity().getContentResolver().notifyChange(EmailContent.CONTENT_URI, null);
        } else if (PREFERENCE_SHOW_FORMATTING.equals(key)) {
            boolean newValue1 = (Boolean) newValue;
            mShowFormatting.setChecked(newValue1);
            mPreferences.setAlwaysShowFormatting(newValue1, true);
        } else if (PREFERENCE_SNIPPET_MAX_LINES_COUNT.equals(key)) {
            // The chosen value is parsed as a line count, and that same count is used as the entry
            // index and the list position; value "2" picks entry 2.
            mPreferences.setSnippetMaxLinesCount(Integer.parseInt((String) newValue));
            String[] array1 = getResources().getStringArray(com.elrero.core.R.array.preferences_email_show_snippet_entries);
            String summary = array1[mPreferences.getSnippetMaxLinesCount()];
            mSnippetPreference.setValueIndex(mPreferences.getSnippetMaxLinesCount());
            mSnippetPreference.setSummary(summary);
        }
        return false;
    }

    /**
     * Clears the trusted senders when that preference is tapped.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // With no activity there is no context for the toast, so the click is reported as
        // unhandled.
        if (getActivity() == null) {
            return false;
        }

        if (preference.getKey().equals(PREFERENCE_KEY_CLEAR_TRUSTED_SENDERS)) {
            mPreferences.clearTrustedSenders();
            Toast.makeText(getActivity(), com.android.mi.email.R.string.trusted_senders_cleared, Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    private void initShowSnippetPreference() {
        // The summary is the entry at the stored line count; the item is hidden when Preferences
        // says snippets are not shown. This runs from onCreate and again from loadSettings.
        mSnippetPreference = (ListPreference) findPreference(PREFERENCE_SNIPPET_MAX_LINES_COUNT);
        final String[] array1 = getResources().getStringArray(com.elrero.core.R.array.preferences_email_show_snippet_entries);
        String summary = array1[mPreferences.getSnippetMaxLinesCount()];

        mSnippetPreference.setVisible(mPreferences.shouldShowSnippet());
        mSnippetPreference.setValueIndex(mPreferences.getSnippetMaxLinesCount());
        mSnippetPreference.setSummary(summary);
        mSnippetPreference.setOnPreferenceChangeListener(this);
    }

    private void loadSettings() {
        mAutoAdvance = (ListPreference) findPreference(PREFERENCE_KEY_AUTO_ADVANCE);
        // Auto-advance is stored as a list position, which is why the value is set by index.
        mAutoAdvance.setValueIndex(mPreferences.getAutoAdvanceDirection());
        mAutoAdvance.setSummary(mAutoAdvance.getEntry());
        mAutoAdvance.setOnPreferenceChangeListener(this);
        mTextZoom = (ListPreference) findPreference(PREFERENCE_KEY_TEXT_ZOOM);
        mTextZoom.setValueIndex(mPreferences.getTextZoom());
        mTextZoom.setOnPreferenceChangeListener(this);
        mEmailThreading = (SwitchPreference) findPreference(PREFERENCE_EMAIL_THREADING);
        mEmailThreading.setOnPreferenceChangeListener(this);
        mEmailThreading.setChecked(mPreferences.isEmailThreading());
        mShowFormatting = (SwitchPreference) findPreference(PREFERENCE_SHOW_FORMATTING);
        mShowFormatting.setOnPreferenceChangeListener(this);
        mShowFormatting.setChecked(mPreferences.shouldShowFormatting());
        mDeleteConfirmation = (SwitchPreference) findPreference(PREFERENCE_DELETE_CONFIRMATION);
        mDeleteConfirmation.setOnPreferenceChangeListener(this);
        mShowPictures = (ListPreference) findPreference(PREFERENCE_KEY_SHOW_PICTURES);
        // The stored boolean is mapped back to the list values "1" (always) or "0" (ask).
        mShowPictures.setValue(
                mPreferences.shouldShowPictures() ? SHOW_PICTURES_VALUE_ALWAYS : SHOW_PICTURES_VALUE_ASK);
        mShowPictures.setOnPreferenceChangeListener(this);
        mClearTrustedSenders = findPreference(PREFERENCE_KEY_CLEAR_TRUSTED_SENDERS);
        mClearTrustedSenders.setEnabled(!mPreferences.shouldShowPictures());
        initShowSnippetPreference();
        // This runs last because it needs mTextZoom and mShowPictures to be assigned already.
        reloadDynamicSummaries();
    }

    // should always be called on UI thread!
    private void reloadDynamicSummaries() {
        CharSequence textZoom = null;
        // The stored text zoom is an index into the summary array; if it falls outside the array,
        // the summary is set to null, so index 5 with five summaries clears it.
        int textZoomIndex = mPreferences.getTextZoom();
        if (mSizeSummaries == null) {
            mSizeSummaries = getActivity().getResources().getTextArray(
                    com.android.mi.email.R.array.general_preference_text_zoom_summary_array);
        }
        if (textZoomIndex >= 0 && textZoomIndex < mSizeSummaries.length) {
            textZoom = mSizeSummaries[textZoomIndex];
        }
        mTextZoom.setSummary(textZoom);
        mShowPictures.setSummary(mShowPictures.getEntry());
    }
}
