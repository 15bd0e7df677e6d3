/*
 * Interface for showing toast text, with a MESSAGE_NONE constant of -1.
 */
package com.android.emailcommon

interface IToaster {

    @Retention(AnnotationRetention.SOURCE)
    annotation class Duration

    fun showToast(text: String)

    companion object {
        const val MESSAGE_NONE = -1
    }
}
