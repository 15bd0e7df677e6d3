/*
 * Maps sensitivity levels to the visibility codes 0 to 3 and back.
 */
package com.elrero.ews.repository.model

enum class EwsSensitivity(val visibility: Int) {
    Normal(0),
    Personal(1),
    Private(2),
    Confidential(3);

    companion object {
        @JvmStatic
        fun decodeVisibility(visibility: Int): EwsSensitivity {
            // Unknown codes, such as -1 or 7, fall back to Normal instead of throwing.
            return when (visibility) {
                1 -> Personal
                2 -> Private
                3 -> Confidential
                else -> Normal
            }
        }
    }
}
