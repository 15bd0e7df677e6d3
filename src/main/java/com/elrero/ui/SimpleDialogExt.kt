package com.elrero.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.elrero.ui.SimpleDialogSpec.Event

/** @see SimpleDialogSpec **/
fun Fragment.showSimpleDialog(
    key: String,
    block: SimpleDialogSpec.() -> Unit
) = showSimpleDialog(DialogKey(key), block)

/** @see SimpleDialogSpec **/
fun Fragment.showSimpleDialog(
    key: DialogKey,
    block: SimpleDialogSpec.() -> Unit
) = showSimpleDialog(key, childFragmentManager, resources, block)

/** @see SimpleDialogSpec **/
fun AppCompatActivity.showSimpleDialog(
    key: String,
    block: SimpleDialogSpec.() -> Unit
) = showSimpleDialog(DialogKey(key), block)

/** @see SimpleDialogSpec **/
fun AppCompatActivity.showSimpleDialog(
    key: DialogKey,
    block: SimpleDialogSpec.() -> Unit
) = showSimpleDialog(key, supportFragmentManager, resources, block)

/**
 * A helper, which aggregates the boilerplate code needed to register a fragment result listener.
 * The lifecycle of the registration depends on the fragment's lifecycle.
 *
 * @see showSimpleDialog
 */
fun Fragment.registerDialogCallbacks(
    key: String,
    onEvent: (Event, bundle: Bundle) -> Unit
) = registerDialogCallbacks(DialogKey(key), onEvent)

/**
 * A helper, which aggregates the boilerplate code needed to register a fragment result listener.
 * The lifecycle of the registration depends on the fragment's lifecycle.
 *
 * @see showSimpleDialog
 */
fun Fragment.registerDialogCallbacks(
    key: DialogKey,
    onEvent: (Event, bundle: Bundle) -> Unit
) = registerDialogCallbacks(key, childFragmentManager, this, onEvent)

/**
 * A helper, which aggregates the boilerplate code needed to register a fragment result listener.
 * The lifecycle of the registration depends on the activity's lifecycle.
 *
 * @see showSimpleDialog
 */
fun AppCompatActivity.registerDialogCallbacks(
    key: String,
    onEvent: (Event, bundle: Bundle) -> Unit
) = registerDialogCallbacks(DialogKey(key), supportFragmentManager, this, onEvent)

/**
 * A helper, which aggregates the boilerplate code needed to register a fragment result listener.
 * The lifecycle of the registration depends on the activity's lifecycle.
 *
 * @see showSimpleDialog
 */
fun AppCompatActivity.registerDialogCallbacks(
    key: DialogKey,
    onEvent: (Event, bundle: Bundle) -> Unit
) = registerDialogCallbacks(key, supportFragmentManager, this, onEvent)
