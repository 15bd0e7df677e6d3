@file:JvmName("ActivatorConfigChangesDetectorKt")

package com.android.activation

/**
 * Detects the change status between the stored value and the new one.
 */
fun detectChangeStatus(
    old: (() -> Boolean)?,
    new: () -> Boolean
): ChangeStatus {
    // The new value is always evaluated, and the old one only when it is supplied. Equal values
    // give NotChanged. For example, old false and new true gives WasEnabled.
    val newValue = new()
    return when {
        old != null -> {
            val oldValue = old()
            if (oldValue == newValue) {
                // No changes detected
                ChangeStatus.NotChanged
            } else {
                // Respect new value
                ChangeStatus.from(newValue)
            }
        }

        else -> {
            // Respect new value
            return ChangeStatus.from(newValue)
        }
    }
}
