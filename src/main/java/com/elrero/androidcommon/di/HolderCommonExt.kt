/*
 * Adds a common property to Holder's companion that returns the registered CommonComponent.
 */
package com.elrero.androidcommon.di

val Holder.Companion.common: CommonComponent get() = get()
