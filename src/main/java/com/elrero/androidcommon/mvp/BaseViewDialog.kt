/*
 * Base DialogFragment that inflates the given layout resource and receives its presenter from
 * Dagger when attached.
 */
package com.elrero.androidcommon.mvp

import android.annotation.SuppressLint
import android.content.Context

import androidx.fragment.app.DialogFragment

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

@SuppressLint("Registered", "ValidFragment")
abstract class BaseViewDialog<T : Any>(
    res: Int
) : DialogFragment(res) {
    @Inject
    @Suppress("MemberVisibilityCanBePrivate")
    lateinit var presenter: T

    override
    fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so presenter is set before any later lifecycle
        // callback reads the lateinit field.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }
}
