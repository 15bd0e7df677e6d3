/*
 * Shows Android toasts from a string resource or from text; when fakeToaster is set, it also gets
 * the text first.
 */
package com.android.emailcommon

import android.content.Context
import android.widget.Toast

object Toaster {
    @JvmStatic
    var fakeToaster: IToaster? = null

    @JvmStatic
    fun showToast(context: Context, res: Int, duration: Int) {
        // The resource id is resolved to text for the fake, while the real toast still takes the
        // id.
        fakeToaster?.showToast(context.getString(res))
        Toast.makeText(context, res, duration).show()
    }

    @JvmStatic
    fun showToast(context: Context, text: String, duration: Int) {
        fakeToaster?.showToast(text)
        Toast.makeText(context, text, duration).show()
    }
}
