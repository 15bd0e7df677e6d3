/*
 * Context helper that returns the localized contacts group title from string resources.
 */
@file:JvmName("ContactsExt")

package com.elrero.contacts

import android.content.Context
import com.elrero.core.R
import com.elrero.logger.Logger

private val L = Logger.create("ContactsExt")

fun Context.contactsGroupTitle(): String {
  return getString(R.string.contacts_group_name)
}
