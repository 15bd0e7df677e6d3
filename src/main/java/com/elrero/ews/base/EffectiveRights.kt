package com.elrero.ews.base

import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * This class holds information about the actual access rights the user has.
 *
 * Instances of this class are immutable. Use [build] to create instances step-by-step.
 */
data class EffectiveRights private constructor(private val entries: Set<EffectiveRights.Entry>) : Serializable {

    enum class Entry constructor(val intValue: Int) {
        CreateAssociated(1),

        /**
         * Specifies whether a user has the permissions to create items in the folder.
         */
        CreateContents(1.shl(1)),

        /**
         * Specifies whether the user can create subfolders in the folder.
         */
        CreateHierarchy(1.shl(2)),

        /**
         * Specifies whether a user has permission to delete items in the folder.
         */
        Delete(1.shl(3)),

        Modify(1.shl(4)),

        /**
         * Specifies whether the user can read the items inside the folder.
         */
        Read(1.shl(5)),

        /**
         * Specifies whether the user can view private items.
         */
        ViewPrivateItems(1.shl(6));

        companion object {
            fun fromName(name: String): Entry? = values().find { it.name == name }
        }
    }


    fun isNone() = entries.isEmpty()
    val canRead: Boolean get () = entries.contains(Entry.Read)
    val canModify: Boolean get () = entries.contains(Entry.Modify)
    val canCreate: Boolean get () = entries.contains(Entry.CreateContents)
    val canDelete: Boolean get () = entries.contains(Entry.Delete)
    val canViewPrivateItems: Boolean get() = entries.contains(Entry.ViewPrivateItems)

    @Deprecated("Use canCreate getter from Kotlin code")
    fun canCreate(): Boolean = canCreate

    @Deprecated("Use canModify getter from Kotlin code")
    fun canModify(): Boolean = canModify

    @Deprecated("Use canDelete getter from Kotlin code")
    fun canDelete(): Boolean = canDelete

    fun toIntEncoded() = entries.fold(0) { r, i -> r + i.intValue }

    /**
     * A pretty string representation.
     */
    fun asString() = with (StringBuilder("=")) {
        if (canCreate) append("c")
        if (canDelete) append("d")
        if (canModify) append("m")
        if (canRead) append("r")
        if (canViewPrivateItems) append("p")
        append("(").append(toIntEncoded()).append(")")
    }.toString()

    override fun toString() = "EffectiveRights[$entries]"

    class Builder internal constructor() {
        private val entries = mutableSetOf<Entry>()
        fun add(entry: Entry) = apply { entries += entry }
        operator fun Entry.unaryPlus() = add(this)
        fun build() = EffectiveRights(entries.toSet())
    }

    companion object {
        @JvmStatic
        fun none() = EffectiveRights(emptySet())

        @JvmStatic
        fun fullRights() = of(*Entry.values())

        @JvmStatic
        fun fromIntEncoded(intEncoded: Int) = Entry.values().filter { (it.intValue and intEncoded) > 0 }.toSet().let(::EffectiveRights)

        @JvmStatic
        fun of(vararg entries: Entry) = EffectiveRights(entries.toSet())

        @JvmStatic
        fun build(body: EffectiveRights.Builder.() -> (Unit)) = Builder().apply(body).build()

        /** This builder is deprecated in favour of [build] */
        @JvmStatic
        @Deprecated("Use build {} method from Kotlin code")
        fun builder() = Builder()
    }
}
