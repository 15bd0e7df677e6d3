package com.android.email

/**
 * Represents combination of both an email and it's a name (display name), e.g. as seen in "To:" field on email list.
 *
 * @param email email for that person.
 * @param displayName some kind of the name of that person, e.g. "John Doe". It is not necessary that it is full name,
 *                    it can be partial or different e.g. "Jane".
 */
data class EmailAndName(val email: String, val displayName: String) {
    companion object {
        /**
         * Tries to parse the value as [EmailAndName], returning `null` when parse error occurs.
         */
        @JvmStatic
        fun fromPersistentValueOrNull(value: String?): EmailAndName? {
            if (value == null) {
                return null
            }
            val split = value.split(SEPARATOR, limit = 2)
            // A value with no "=" at all is not a valid entry.
            if (split.size != 2) {
                return null
            }
            return EmailAndName(split[0], split[1])
        }

        private const val SEPARATOR = "="
    }

    /**
     * Transforms into string that can be stored as persistent data and later used to deserialize with [fromPersistentValueOrNull].
     */
    fun toPersistentValue(): String = "$email$SEPARATOR$displayName"
}
