package com.android.activation

/**
 * Represents the state of change
 */
enum class ChangeStatus {

    /**
     * That means no changes detected
     */
    NotChanged,

    /**
     * That means a change from false(no) to true(yes) detected
     */
    WasEnabled,

    /**
     * That means a change from true (yes) to false(no) detected
     */
    WasDisabled;

    companion object {
        /**
         * A null or unknown name falls back to NotChanged. Matching is case-sensitive on the enum
         * name.
         */
        fun fromName(value: String?): ChangeStatus {
            if (value == null) {
                return NotChanged
            }
            return values().find {
                value == it.name
            } ?: NotChanged
        }

        /**
         * Only the target value decides the result, so false always maps to WasDisabled, even
         * without a known previous value.
         */
        fun from(newValue: Boolean): ChangeStatus {
            return when {
                newValue -> WasEnabled
                else -> WasDisabled
            }
        }
    }
}
