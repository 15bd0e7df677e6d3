/*
 * Maps account kinds to stored integer values.
 */
package com.android.emailcommon.provider

enum class AccountKind(val dbValue: Int) {
    Main(0),
    Delegated(1),
    Shared(2);

    val isCollaborative: Boolean get() = this != Main

    val isDelegated: Boolean get() = this == Delegated

    companion object {
        @JvmStatic
        fun fromDb(value: Int?): AccountKind = when (value) {
            1 -> Delegated
            2 -> Shared
            else -> Main
        }
    }
}
