package com.elrero.calendar.delegeted.add

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import com.elrero.activity.BaseActivity
import com.elrero.androidcommon.di.Holder
import com.elrero.calendar.R
import com.elrero.calendar.delegeted.di.AddDelegatedCalendarComponent
import com.elrero.calendar.di.CalendarComponent
import com.elrero.logger.Logger

class AddDelegatedCalendarActivity : BaseActivity(), AddDelegatedCalendarComponentProvider {
  @IdRes
  override fun getFragmentContainerId(): Int {
    return R.id.fragment_container
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // The component is created on a fresh start, or when the holder lost it with the process,
    // before the fragment manager restores any fragment that reads it.
    if (savedInstanceState == null ||
        AddDelegatedCalendarComponentHolder.addDelegatedCalendarComponent == null) {
      AddDelegatedCalendarComponentHolder.addDelegatedCalendarComponent =
          Holder.get(CalendarComponent::class.java).addDelegatedCalendarComponent()
    }
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_with_toolbar)
    initActionBar()
    // The fragment is shown only on a fresh start. On recreation the fragment manager restores
    // the fragment itself, so showing it again would add a second one.
    if (savedInstanceState == null) {
      showFragment(AddDelegatedCalendarFragment.newInstance())
    }
  }

  private fun initActionBar() {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)
    supportActionBar?.setHomeButtonEnabled(true)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setTitle(getString(R.string.add_calendar_action))
  }

  /**
   * Set in onCreate before the fragment is shown. This throws if read after the holder was cleared
   * on finish.
   */
  override val addDelegatedCalendarComponent: AddDelegatedCalendarComponent
    get() =
        AddDelegatedCalendarComponentHolder.addDelegatedCalendarComponent!!

  override fun onDestroy() {
    super.onDestroy()
    // Cleared only when finishing, so a configuration change keeps the same component instance.
    if (isFinishing)
    {
      AddDelegatedCalendarComponentHolder.addDelegatedCalendarComponent = null
    }
  }

  companion object {
    @JvmStatic
    fun launch(context: Context) {
      val startActivityIntent = Intent(context, AddDelegatedCalendarActivity::class.java)
      context.startActivity(startActivityIntent)
    }

    @JvmStatic
    val L: Logger = Logger.create(AddDelegatedCalendarActivity::class.java)

    // Keeps the component alive across configuration changes until the activity finishes
    object AddDelegatedCalendarComponentHolder {
      var addDelegatedCalendarComponent: AddDelegatedCalendarComponent? = null
    }
  }
}
