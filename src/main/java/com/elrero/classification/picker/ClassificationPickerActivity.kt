/*
 * Hosts the classification picker screen. Callers launch it for a result with a slide transition,
 * passing the selected marker, an original marker and a theme style. onCreate applies that theme
 * before super.onCreate and, on first creation only, hands both markers to a
 * ClassificationPickerFragment. The fragment sets any result, and every finish plays the reverse
 * slide.
 */
package com.elrero.classification.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.StyleRes
import com.elrero.activity.BaseActivity
import com.elrero.classification.model.ClassificationMarker
import com.elrero.core.R

class ClassificationPickerActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SELECTED_MARKER = "extra_selected_marker"
        private const val EXTRA_ORIGINAL_MARKER = "extra_original_marker"
        private const val EXTRA_THEME_RES = "extra_theme_res"

        /**
         * Starts the picker for a result from the given activity, so the outcome reaches that
         * activity's onActivityResult under requestCode, and replaces the default window
         * transition with a slide in from the right.
         */
        fun startActivityForResultWithAnimation(
            requestCode: Int,
            activity: Activity,
            selectedMarker: ClassificationMarker?,
            originalMarker: ClassificationMarker?,
            themeRes : Int
        ) {
            activity.startActivityForResult(newIntent(activity, selectedMarker, originalMarker, themeRes), requestCode, Bundle())
            // This must follow the start call, because overridePendingTransition only affects the
            // transition that was just requested.
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

        /**
         * Builds the launch intent. Null markers are stored as null extras and read back as null
         * in onCreate.
         */
        private fun newIntent(
            context: Context,
            selectedMarker: ClassificationMarker?,
            originalMarker: ClassificationMarker?,
            @StyleRes themeRes: Int
        ) =
            Intent(context, ClassificationPickerActivity::class.java).apply {
                putExtra(EXTRA_SELECTED_MARKER, selectedMarker)
                putExtra(EXTRA_ORIGINAL_MARKER, originalMarker)
                putExtra(EXTRA_THEME_RES, themeRes)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme has to run before super.onCreate and setContentView, or the views inflate with
        // the manifest theme instead of the requested one.
        setTheme(getThemeFromIntent())
        super.onCreate(savedInstanceState)

        setContentView(R.layout.classification_picker_activity)

        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24px)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // On recreation the fragment manager restores the existing fragment, so adding it only
        // when there is no saved state prevents two pickers from stacking.
        if (savedInstanceState == null) {
            val selectedMarker = intent.getParcelableExtra<ClassificationMarker>(EXTRA_SELECTED_MARKER)
            val originalMarker = intent.getParcelableExtra<ClassificationMarker>(EXTRA_ORIGINAL_MARKER)
            showFragment(ClassificationPickerFragment.newInstance(selectedMarker, ClassificationPickerFragment.PickerFragmentExtra(originalMarker)))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The close icon in the toolbar acts like back and leaves without setting a result here.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun getThemeFromIntent() : Int {
        // Falls back to Theme_App when the launcher passed no theme extra.
        return intent.getIntExtra(EXTRA_THEME_RES,R.style.Theme_App)
    }

    override fun getFragmentContainerId(): Int {
        return R.id.containerLayout
    }

    /**
     * Runs on every finish call, including the one after sendSuccessResult, so leaving the picker
     * always mirrors the entrance slide.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
