package com.elrero.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * This is an implementation detail, which should not be relied upon.
 *
 * The functions to deal with the framework-managed dialog fragments are:
 * __showSimpleDialog__ (to show a dialog)
 * in combination with
 * __registerDialogCallbacks__ (to register a fragment result listener, but only
 * for the dialog-related purposes).
 */
class SimpleDialogFragment : DialogFragment(), DialogInterface.OnClickListener {

  /**
   * Placeholder until onCreateDialog copies the real key from the arguments; sendEvent posts under
   * whatever key is current.
   */
  private var resultKey = "THIS-KEY-DOES-NOT-EXISTS"

  internal fun setArguments(args: Args) {
    // Args travel inside the fragment arguments, which the framework keeps across recreation, so
    // the dialog can be rebuilt from them.
    setArguments(bundleOf(IN_KEY_ARGS to args))
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

    val builder = AlertDialog.Builder(requireContext())

    with (requireArgs()) {
      // onCreateDialog runs again after recreation, so the key is restored here too.
      this@SimpleDialogFragment.resultKey = this.resultKey
      // A null field leaves that part out, so a button appears only when its text was set.
      title?.let(builder::setTitle)
      message?.let(builder::setMessage)
      positiveButton?.let { builder.setPositiveButton(it, this@SimpleDialogFragment) }
      negativeButton?.let { builder.setNegativeButton(it, this@SimpleDialogFragment) }
      neutralButton?.let { builder.setNeutralButton(it, this@SimpleDialogFragment) }
    }

    val dialog = builder.create()

    return dialog
  }

  override fun onClick(dialog: DialogInterface?, which: Int) {
    // Any other value of which sends no event.
    when (which) {

      DialogInterface.BUTTON_POSITIVE -> sendEvent(SimpleDialogSpec.Event.OnPositive)

      DialogInterface.BUTTON_NEGATIVE -> sendEvent(SimpleDialogSpec.Event.OnNegative)

      DialogInterface.BUTTON_NEUTRAL -> sendEvent(SimpleDialogSpec.Event.OnNeutral)

    }
  }

  override fun onDismiss(dialog: DialogInterface) {
    // Also fires after a button click. A result not yet delivered is replaced by the next one with
    // the same key, so a stopped listener may see only OnDismiss.
    sendEvent(SimpleDialogSpec.Event.OnDismiss)
    super.onDismiss(dialog)
  }

  /**
   * Throws IllegalStateException unless arguments were set through setArguments(Args).
   */
  private fun requireArgs(): Args = checkNotNull(arguments?.getParcelable(IN_KEY_ARGS))

  private fun sendEvent(event: SimpleDialogSpec.Event) {
    val outArgs = bundleOf(
        OUT_KEY_EVENT to event,
        OUT_KEY_META to requireArgs().meta
    )
    parentFragmentManager.setFragmentResult(resultKey, outArgs)
  }

  companion object {

    /**
     * The [SimpleDialogSpec.Event] instance of the fired event
     */
    const val OUT_KEY_EVENT = "OUT_KEY_EVENT"

    /**
     * The [Bundle] instance, which associates as a dialog [SimpleDialogSpec.meta]
     */
    const val OUT_KEY_META = "OUT_KEY_META"

    private const val IN_KEY_ARGS = "IN_KEY_ARGS"

  }

}
