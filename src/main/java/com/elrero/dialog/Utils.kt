package com.elrero.dialog

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

fun AppCompatActivity.showDialog(dialogTag: String, replaceExisting: Boolean = true, f: () -> DialogFragment) {
  val transaction = supportFragmentManager.beginTransaction()

  val existingDialog = supportFragmentManager.findFragmentByTag(dialogTag)
  // If we must not replace and we find a dialog with this tag, just return.
  if (existingDialog != null && !replaceExisting) {
    return
  }

  // Removed in the same transaction that adds the new one, so only one dialog holds this tag.
  if (existingDialog != null) {
    transaction.remove(existingDialog)
  }

  // Popping this entry reverses the transaction, restoring any removed dialog.
  transaction.addToBackStack(null)

  // The builder runs only when a dialog will actually be shown.
  val dialog = f()

  dialog.show(transaction, dialogTag)
}

// If there isn't an existing dialog, use builder() to create a dialog and show.
// If there is an existing dialog of the same type, *do nothing*.
fun AppCompatActivity.showDialogIfNeeded(tag: String, builder: () -> DialogFragment) = showDialog(tag, false, builder)
