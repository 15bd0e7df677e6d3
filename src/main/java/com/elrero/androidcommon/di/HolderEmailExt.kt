/*
 * Adds an email property to Holder's companion that returns the registered EmailComponent.
 */
package com.elrero.androidcommon.di

import com.android.email.di.EmailComponent

val Holder.Companion.email: EmailComponent get() = get()
