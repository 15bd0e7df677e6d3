package com.android.email

/**
 * Represents collection of [EmailAndName]s with name utility methods. Immutable ([withInfo] and [withoutInfo] returns new instance).
 * Could be serialized and temporarily stored in a single text field, e.g. in preferences file.
 * Serialized values can contain PII (name + email) and should not be sent outside the device.
 */
data class EmailAndNameCollection(val items: List<EmailAndName>) {
    companion object {
        /**
         * Calls primary constructor with empty list.
         */
        @JvmStatic
        @Suppress("FunctionName")
        fun empty() = EmailAndNameCollection(emptyList())

        /**
         * Tries to parse the value as [EmailAndNameCollection], returning `null` when parse error occurs.
         */
        @JvmStatic
        fun fromPersistentValueOrNull(value: String?): EmailAndNameCollection? {
            // Null means nothing was stored, which is different from a stored empty collection.
            if (value == null) {
                return null
            }
            // Entries without "=" are dropped, not failing the whole parse. An empty string gives
            // an empty collection. Only a "," followed by another entry's "=" separates entries, so a
            // "," inside a display name stays in it: "a=Doe, Jane" keeps "Doe, Jane".
            val list = value.split(SEPARATOR_ENTRY).mapNotNull { EmailAndName.fromPersistentValueOrNull(it) }
            return EmailAndNameCollection(list)
        }

        private const val SEPARATOR_LIST = ","
        private val SEPARATOR_ENTRY = Regex("$SEPARATOR_LIST(?=[^$SEPARATOR_LIST]*=)")
    }

    /**
     * Transforms into string that can be stored as persistent data and later used to deserialize with [fromPersistentValueOrNull].
     */
    fun toPersistentValue(): String =
            items.joinToString(separator = SEPARATOR_LIST) { it.toPersistentValue() }

    /**
     * Return new data collection with [info] appended to [items].
     */
    fun withInfo(info: EmailAndName): EmailAndNameCollection =
            copy(items = items + info)

    /**
     * Return new data collection with [info] removed from [items].
     */
    fun withoutInfo(info: EmailAndName): EmailAndNameCollection =
            copy(items = items - info)
}
