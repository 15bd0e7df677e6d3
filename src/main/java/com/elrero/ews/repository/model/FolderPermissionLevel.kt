/*
 * Models a folder permission level as one of eleven preset singletons or a Custom instance, each
 * holding a PermissionType tag and eight permission fields. toBitmask packs those fields into an
 * Int using the private bit constants. fromBitmask reverses that: it looks the value up among
 * eight presets keyed by their packed value, and otherwise decodes each bit into a Custom. equals
 * and hashCode include the tag, so a Custom with a preset's fields does not equal that preset.
 * isGreaterThan and getPermissionsInString depend on the declaration order of the scope and
 * read-access enums.
 */
package com.elrero.ews.repository.model

import com.elrero.util.later

/**
 * This class provides enum-like access to the standard permission levels, as well as a way to
 * represent a custom permissions level.
 */
sealed class FolderPermissionLevel(
    val permissionType: PermissionType, // always use this type to check level, not exact members
    open val canCreateItems: Boolean,
    open val canCreateSubFolders: Boolean,
    open val deleteItems: PermissionScope,
    open val editItems: PermissionScope,
    open val isFolderContact: Boolean,
    open val isFolderOwner: Boolean,
    open val isFolderVisible: Boolean,
    open val readItems: FolderPermissionReadAccess
) {

    /**
     * Packs to 0, but it is left out of PresetBitmasks, so fromBitmask(0) returns a Custom with
     * every field off rather than this object.
     */
    object None : FolderPermissionLevel(
        PermissionType.NONE, false, false, PermissionScope.NONE, PermissionScope.NONE, false, false, false, FolderPermissionReadAccess.NONE
    )

    /**
     * Packs to 1+8+32+64+128+256+512 = 1001; canCreateSubFolders is false here, so bit 2 is not
     * set.
     */
    object Owner : FolderPermissionLevel(
        PermissionType.OWNER, true, false, PermissionScope.ALL, PermissionScope.ALL, true, true, true, FolderPermissionReadAccess.FULL_DETAILS
    )

    /**
     * Packs to 1+2+8+32+256+512 = 811.
     */
    object PublishingEditor : FolderPermissionLevel(
        PermissionType.PUBLISHING_EDITOR, true, true, PermissionScope.ALL, PermissionScope.ALL, false, false, true, FolderPermissionReadAccess.FULL_DETAILS
    )

    /**
     * Packs to 1+8+32+256+512 = 809.
     */
    object Editor : FolderPermissionLevel(
        PermissionType.EDITOR, true, false, PermissionScope.ALL, PermissionScope.ALL, false, false, true, FolderPermissionReadAccess.FULL_DETAILS
    )

    /**
     * Packs to 1+2+4+16+256+512 = 791.
     */
    object PublishingAuthor : FolderPermissionLevel(
        PermissionType.PUBLISHING_AUTHOR, true, true, PermissionScope.OWNED, PermissionScope.OWNED, false, false, true, FolderPermissionReadAccess.FULL_DETAILS
    )

    /**
     * Packs to 1+4+16+256+512 = 789.
     */
    object Author : FolderPermissionLevel(
        PermissionType.AUTHOR, true, false, PermissionScope.OWNED, PermissionScope.OWNED, false, false, true, FolderPermissionReadAccess.FULL_DETAILS
    )

    /**
     * Can delete its own items but edit none; packs to 1+4+256+512 = 773.
     */
    object NoneEditingAuthor : FolderPermissionLevel(
        PermissionType.NONE_EDITING_AUTHOR, true, false, PermissionScope.OWNED, PermissionScope.NONE, false, false, true, FolderPermissionReadAccess.FULL_DETAILS
    )

    /**
     * Packs to 256+512 = 768.
     */
    object Reviewer : FolderPermissionLevel(
        PermissionType.REVIEWER, false, false, PermissionScope.NONE, PermissionScope.NONE, false, false, true, FolderPermissionReadAccess.FULL_DETAILS
    )

    /**
     * Can create items but has no read access; packs to 1+256 = 257.
     */
    object Contributor : FolderPermissionLevel(
        PermissionType.CONTRIBUTOR, true, false, PermissionScope.NONE, PermissionScope.NONE, false, false, true, FolderPermissionReadAccess.NONE
    )

    /**
     * Packs to 1024, which is not a PresetBitmasks key, so decoding 1024 yields a Custom.
     */
    object FreeBusyTimeOnly : FolderPermissionLevel(
        PermissionType.FREE_BUSY_TIME_ONLY, false, false, PermissionScope.NONE, PermissionScope.NONE, false, false, false, FolderPermissionReadAccess.TIME_ONLY
    )

    /**
     * Packs to 2048, which, like 1024, decodes to a Custom.
     */
    object FreeBusyTimeAndSubjectAndLocation : FolderPermissionLevel(
        PermissionType.FREE_BUSY_TIME_AND_SUBJECT_AND_LOCATION, false, false, PermissionScope.NONE, PermissionScope.NONE, false, false, false, FolderPermissionReadAccess.TIME_AND_SUBJECT_AND_LOCATION
    )

    /**
     * The tag is CUSTOM whatever the values are, even when they match a preset exactly.
     */
    class Custom(
        override val canCreateItems: Boolean,
        override val canCreateSubFolders: Boolean,
        override val deleteItems: PermissionScope,
        override val editItems: PermissionScope,
        override val isFolderContact: Boolean,
        override val isFolderOwner: Boolean,
        override val isFolderVisible: Boolean,
        override val readItems: FolderPermissionReadAccess
    ) : FolderPermissionLevel(
        PermissionType.CUSTOM, canCreateItems, canCreateSubFolders, deleteItems, editItems, isFolderContact, isFolderOwner, isFolderVisible, readItems
    )

    enum class PermissionType {
        NONE, OWNER, PUBLISHING_EDITOR, EDITOR, PUBLISHING_AUTHOR,
        AUTHOR, NONE_EDITING_AUTHOR, REVIEWER, CONTRIBUTOR, FREE_BUSY_TIME_ONLY, FREE_BUSY_TIME_AND_SUBJECT_AND_LOCATION, CUSTOM;

        companion object {
            /**
             * Indexes into the declaration order, so ordinals outside 0..11 throw
             * ArrayIndexOutOfBoundsException, and reordering the constants changes what a stored
             * ordinal means.
             */
            fun byOrdinal(ordinal: Int): PermissionType {
                return values()[ordinal]
            }
        }
    }

    /**
     * isGreaterThan and getPermissionsInString use ordinals, so the order NONE < OWNED < ALL must
     * stay.
     */
    enum class PermissionScope {
        NONE, OWNED, ALL
    }

    /**
     * Specifies the details that can be viewed in an item that another user owns.
     */
    enum class FolderPermissionReadAccess {
        /**
         * Ordinals rank read access from least to most for isGreaterThan, so new values must keep
         * that order.
         */
        NONE, TIME_ONLY, TIME_AND_SUBJECT_AND_LOCATION, FULL_DETAILS;

        companion object {
            fun findValueOf(perm: String): FolderPermissionReadAccess {
                // Strips underscores only from the constant names, so "TimeOnly" matches TIME_ONLY
                // but "Time_Only" does not; any unmatched string yields NONE.
                return values().firstOrNull { it.name.replace("_", "").equals(perm, ignoreCase = true) } ?: NONE
            }
        }
    }

    /**
     * Each constant is a distinct power of two, and each scope or read field adds at most one of
     * its bits, so adding is the same as OR-ing.
     */
    fun toBitmask(): Int {
        var bitmask = 0

        if (canCreateItems) bitmask += FolderPermissionLevelBitmask.CAN_CREATE_ITEMS
        if (canCreateSubFolders) bitmask += FolderPermissionLevelBitmask.CAN_CREATE_SUBFOLDERS
        if (deleteItems == PermissionScope.OWNED) bitmask += FolderPermissionLevelBitmask.DELETE_OWN_ITEMS
        if (deleteItems == PermissionScope.ALL) bitmask += FolderPermissionLevelBitmask.DELETE_ALL_ITEMS
        if (editItems == PermissionScope.OWNED) bitmask += FolderPermissionLevelBitmask.EDIT_OWN_ITEMS
        if (editItems == PermissionScope.ALL) bitmask += FolderPermissionLevelBitmask.EDIT_ALL_ITEMS
        if (isFolderContact) bitmask += FolderPermissionLevelBitmask.IS_FOLDER_CONTACT
        if (isFolderOwner) bitmask += FolderPermissionLevelBitmask.IS_FOLDER_OWNER
        if (isFolderVisible) bitmask += FolderPermissionLevelBitmask.IS_FOLDER_VISIBLE
        if (readItems == FolderPermissionReadAccess.FULL_DETAILS) bitmask += FolderPermissionLevelBitmask.READ_ITEMS_FULL_DETAILS
        if (readItems == FolderPermissionReadAccess.TIME_ONLY) bitmask += FolderPermissionLevelBitmask.READ_TIME_ONLY
        if (readItems == FolderPermissionReadAccess.TIME_AND_SUBJECT_AND_LOCATION) bitmask += FolderPermissionLevelBitmask.READ_TIME_AND_SUBJECT_AND_LOCATION

        return bitmask
    }

    /**
     * Returns true as soon as any one of create, delete, edit or read ranks higher, even if others
     * rank lower; subfolder, contact, owner and visible are ignored. For example, Contributor
     * beats Reviewer on create, and Reviewer beats Contributor on read, so both calls return true.
     */
    fun isGreaterThan(comparedLevel: FolderPermissionLevel): Boolean = when {
        this.canCreateItems && !comparedLevel.canCreateItems -> true
        this.deleteItems.ordinal > comparedLevel.deleteItems.ordinal -> true
        this.editItems.ordinal > comparedLevel.editItems.ordinal -> true
        this.readItems.ordinal > comparedLevel.readItems.ordinal -> true
        else -> false
    }

    fun canEditAll(): Boolean = editItems == PermissionScope.ALL
    fun canEditOwn(): Boolean = editItems == PermissionScope.OWNED
    fun canDeleteAll(): Boolean = deleteItems == PermissionScope.ALL
    fun canDeleteOwn(): Boolean = deleteItems == PermissionScope.OWNED

    /**
     * Booleans print as true or false and enums as ordinals, so Owner gives
     * "true,false,2,2,true,true,true,3".
     */
    fun getPermissionsInString(): String = "$canCreateItems,$canCreateSubFolders,${deleteItems.ordinal},${editItems.ordinal},$isFolderContact,$isFolderOwner,$isFolderVisible,${readItems.ordinal}"

    /**
     * Compares permissionType as well, so Custom and preset instances with identical fields are
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FolderPermissionLevel) return false

        if (permissionType != other.permissionType) return false
        if (canCreateItems != other.canCreateItems) return false
        if (canCreateSubFolders != other.canCreateSubFolders) return false
        if (deleteItems != other.deleteItems) return false
        if (editItems != other.editItems) return false
        if (isFolderContact != other.isFolderContact) return false
        if (isFolderOwner != other.isFolderOwner) return false
        if (isFolderVisible != other.isFolderVisible) return false
        if (readItems != other.readItems) return false

        return true
    }

    /**
     * Hashes the same nine fields that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        var result = permissionType.hashCode()
        result = 31 * result + canCreateItems.hashCode()
        result = 31 * result + canCreateSubFolders.hashCode()
        result = 31 * result + deleteItems.hashCode()
        result = 31 * result + editItems.hashCode()
        result = 31 * result + isFolderContact.hashCode()
        result = 31 * result + isFolderOwner.hashCode()
        result = 31 * result + isFolderVisible.hashCode()
        result = 31 * result + readItems.hashCode()
        return result
    }

    /**
     * Twelve single-bit flags from 1 to 2048; a delete, edit or read field never sets more than
     * one bit of its group.
     */
    private object FolderPermissionLevelBitmask {
        const val CAN_CREATE_ITEMS = 1
        const val CAN_CREATE_SUBFOLDERS = 2
        const val DELETE_OWN_ITEMS = 4
        const val DELETE_ALL_ITEMS = 8
        const val EDIT_OWN_ITEMS = 16
        const val EDIT_ALL_ITEMS = 32
        const val IS_FOLDER_CONTACT = 64
        const val IS_FOLDER_OWNER = 128
        const val IS_FOLDER_VISIBLE = 256
        const val READ_ITEMS_FULL_DETAILS = 512
        const val READ_TIME_ONLY = 1024
        const val READ_TIME_AND_SUBJECT_AND_LOCATION = 2048
    }

    companion object {
        // Standard permission levels keyed by their bitmask
        private val PresetBitmasks by later {
            // The eight listed presets pack to distinct values, 1001 down to 257, so associateBy
            // loses none of them; values outside this map decode to Custom.
            listOf(
                Owner, PublishingEditor, Editor, PublishingAuthor, Author, NoneEditingAuthor, Reviewer, Contributor
            ).associateBy { it.toBitmask() }
        }

        /**
         * For example, 809 returns the Editor singleton, while 773 + 2 = 775 returns a Custom.
         */
        @JvmStatic
        fun fromBitmask(bitmask: Int): FolderPermissionLevel = PresetBitmasks[bitmask] ?: customPermissionsFromBitmask(bitmask)

        /**
         * Bits above 2048 are ignored. A mask that sets two bits of one group decodes to a single
         * scope, so toBitmask of the result can differ from the input.
         */
        private fun customPermissionsFromBitmask(bitmask: Int): Custom {
            val READ_TIME_ONLY = isInBitmask(FolderPermissionLevelBitmask.READ_TIME_ONLY, bitmask)
            val READ_TIME_AND_SUBJECT_AND_LOCATION = isInBitmask(FolderPermissionLevelBitmask.READ_TIME_AND_SUBJECT_AND_LOCATION, bitmask)
            val READ_FULL_DETAILS = isInBitmask(FolderPermissionLevelBitmask.READ_ITEMS_FULL_DETAILS, bitmask)

            return Custom(
                canCreateItems = isInBitmask(FolderPermissionLevelBitmask.CAN_CREATE_ITEMS, bitmask),
                canCreateSubFolders = isInBitmask(FolderPermissionLevelBitmask.CAN_CREATE_SUBFOLDERS, bitmask),
                deleteItems = when {
                    // ALL is checked first, so a mask of 12 (both delete bits) decodes as ALL and
                    // packs back to 8.
                    isInBitmask(FolderPermissionLevelBitmask.DELETE_ALL_ITEMS, bitmask) -> PermissionScope.ALL
                    isInBitmask(FolderPermissionLevelBitmask.DELETE_OWN_ITEMS, bitmask) -> PermissionScope.OWNED
                    else -> PermissionScope.NONE
                },
                editItems = when {
                    isInBitmask(FolderPermissionLevelBitmask.EDIT_ALL_ITEMS, bitmask) -> PermissionScope.ALL
                    isInBitmask(FolderPermissionLevelBitmask.EDIT_OWN_ITEMS, bitmask) -> PermissionScope.OWNED
                    else -> PermissionScope.NONE
                },
                isFolderContact = isInBitmask(FolderPermissionLevelBitmask.IS_FOLDER_CONTACT, bitmask),
                isFolderOwner = isInBitmask(FolderPermissionLevelBitmask.IS_FOLDER_OWNER, bitmask),
                isFolderVisible = isInBitmask(FolderPermissionLevelBitmask.IS_FOLDER_VISIBLE, bitmask),
                readItems = when {
                    // Full details wins over the time-only bits, so 512 + 1024 decodes to
                    // FULL_DETAILS.
                    READ_FULL_DETAILS -> FolderPermissionReadAccess.FULL_DETAILS
                    READ_TIME_ONLY -> FolderPermissionReadAccess.TIME_ONLY
                    READ_TIME_AND_SUBJECT_AND_LOCATION -> FolderPermissionReadAccess.TIME_AND_SUBJECT_AND_LOCATION
                    else -> FolderPermissionReadAccess.NONE
                }
            )
        }

        private fun isInBitmask(value: Int, bitmask: Int): Boolean {
            // Infix and binds tighter than >, so this tests (value and bitmask) > 0; it is true
            // whenever the single bit is set, even if bitmask is negative.
            return value and bitmask > 0
        }
    }
}
