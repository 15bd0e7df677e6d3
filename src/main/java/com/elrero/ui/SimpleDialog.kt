/*
 * Builds dialog arguments from a spec block and shows a SimpleDialogFragment under the key's
 * fragment tag, or listens for that dialog's results under the key's result key. The conflict
 * strategy decides what happens when a fragment with that tag already exists. The caller and the
 * listener must use the same DialogKey, or results never reach the listener.
 */
package com.elrero.ui

import android.content.res.Resources
import android.os.Bundle

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.elrero.ui.SimpleDialogSpec.Event

internal fun showSimpleDialog(
    key: DialogKey,
    fm: FragmentManager,
    res: Resources,
    block: SimpleDialogSpec.() -> Unit
) {
  val builder = SimpleDialogSpecBuilder(key.resultKey, res)
  block(builder)
  val args = builder.build()
  val ft = fm.beginTransaction()
  val oldFragment = fm.findFragmentByTag(key.fragmentTag)
  if (oldFragment != null) {
    // Any other strategy value leaves the old fragment in place and still shows a new one under
    // the same tag.
    when (args.onConflictStrategy) {
      OnConflictStrategy.KeepOld -> return
      // The removal joins the same transaction that shows the new dialog, so both take effect in
      // one commit.
      OnConflictStrategy.Replace -> ft.remove(oldFragment)
      else -> {}
    }
  }
  val dialog = SimpleDialogFragment()
  dialog.setArguments(args)
  dialog.show(ft, key.fragmentTag)
}

internal fun registerDialogCallbacks(
    key: DialogKey,
    fm: FragmentManager,
    lifecycleOwner: LifecycleOwner,
    onEvent: (Event, Bundle) -> Unit
) {
  fm.setFragmentResultListener(key.resultKey, lifecycleOwner) { _, bundle ->
    val event = bundle.getParcelable<Event>(SimpleDialogFragment.OUT_KEY_EVENT)
    // A result with no meta is passed on as an empty Bundle, and a result without an event is
    // dropped.
    val meta = bundle.getParcelable<Bundle>(SimpleDialogFragment.OUT_KEY_META) ?: Bundle.EMPTY
    if (event != null) onEvent(event, meta)
  }
}
