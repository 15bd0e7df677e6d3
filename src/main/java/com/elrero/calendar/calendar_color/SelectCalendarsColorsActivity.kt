/*
 * Hosts the calendar color selection screen for one account. Callers start it through launch,
 * which packs the account name and personal flag into the intent. onCreate puts that name in the
 * toolbar title and passes both values to a new SelectCalendarColorFragment. Dagger injects the
 * activity first, so its androidInjector can serve fragments that ask this activity for injection.
 */
package com.elrero.calendar.calendar_color

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.elrero.activity.BaseActivity
import com.elrero.calendar.R
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

class SelectCalendarsColorsActivity : BaseActivity(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun getFragmentContainerId() = R.id.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so androidInjector is already set when restored
        // fragments attach during that call and request injection.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_toolbar)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // If the intent carries no extras, the title stays unchanged and no fragment is shown.
        intent?.extras?.let { bundle ->
            supportActionBar?.title = bundle.getString(EXTRA_ACCOUNT_NAME, "")
            // Only on first creation; after recreation the fragment manager restores the earlier
            // fragment, and adding a new one would stack a duplicate.
            if (savedInstanceState == null) {
                val accountName = bundle.getString(EXTRA_ACCOUNT_NAME, "")
                val isPersonal = bundle.getBoolean(EXTRA_IS_PERSONAL)
                val fragment = SelectCalendarColorFragment.newInstance(accountName, isPersonal)
                showFragment(fragment)
            }
        }
    }

    companion object {
        private const val EXTRA_ACCOUNT_NAME = "EXTRA_ACCOUNT_NAME"
        private const val EXTRA_IS_PERSONAL = "EXTRA_IS_PERSONAL"

        /**
         * The extra keys are private, so other classes must start this screen through this method
         * to supply the values onCreate reads.
         */
        @JvmStatic
        fun launch(context: Context, accountName: String, isPersonal: Boolean) {
            val intent = Intent(context, SelectCalendarsColorsActivity::class.java).apply {
                putExtra(EXTRA_ACCOUNT_NAME, accountName)
                putExtra(EXTRA_IS_PERSONAL, isPersonal)
            }
            context.startActivity(intent)
        }
    }

}
