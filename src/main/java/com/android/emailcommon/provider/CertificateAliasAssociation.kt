/*
 * Stores and looks up rows pairing an account email address with a certificate alias through the
 * content resolver at CONTENT_URI, each row marked added or excluded. Instances become
 * ContentValues for insert, and query rows are turned back into instances by parseItem using
 * column positions that follow PROJECTION. Writes go through the four-argument makeAssociation,
 * which deletes any row for the same address and alias before inserting, so a pair keeps one row
 * whatever its letter case or type.
 */
package com.android.emailcommon.provider

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.android.emailcommon.repository.Selection
import com.elrero.core.util.forEachRecord
import com.elrero.logger.Logger

/**
 * Object model for a desired association between certificate alias and account email address.
 * Usually it is used when we don't have account to reference certificate with
 * */
data class CertificateAliasAssociation(
    var id: Long? = null,
    val email: String, // email address of Account
    val certAlias: String, // cert alias in case of some unique Alias
    val associationType: AssociationType
): EmailContent.CertificateAliasAssociationColumns {

    /**
     * Uses the same column names as PROJECTION; id is put even when null, and the type is stored
     * as its integer code.
     */
    private fun toContentValues(): ContentValues {
        val cv = ContentValues()
        cv.put("_id", id)
        cv.put("address", email)
        cv.put("alias", certAlias)
        cv.put("association_type", associationType.assocType)
        return cv
    }

    /**
     * Integer codes kept in the association_type column; queries bind them as strings.
     */
    enum class AssociationType(val assocType: Int) {
        ADDED(1), EXCLUDED(2);
        companion object {
            /**
             * Maps a stored code back to a constant: 1 gives ADDED, 2 gives EXCLUDED, and anything
             * else throws IllegalArgumentException, which then escapes parseItem for that row.
             */
            @JvmStatic
            fun valueOf(assocType: Int): AssociationType= if (assocType == ADDED.assocType){
                ADDED
            } else {
                if (assocType == EXCLUDED.assocType) {
                    EXCLUDED
                } else {
                    throw java.lang.IllegalArgumentException("Wrong AssociationType value $assocType")
                }
            }
        }
    }

    /**
     * Only inserts and returns the resolver's Uri, which may be null; existing rows for the same
     * pair are left alone.
     */
    fun saveToDB(context: Context): Uri? {
        return context.contentResolver.insert(CONTENT_URI ,toContentValues())
    }


    companion object {

        const val TABLE_NAME = "CertAssociation"
        const val URI_PART = "cert_association"

        val L: Logger = Logger.create(CertificateAliasAssociation::class.java)

        val CONTENT_URI: Uri = Uri.parse(EmailContent.CONTENT_URI.toString() + "/" + URI_PART)

        /**
         * Order must match the INDEX_ constants, since parseItem reads by position.
         */
        val PROJECTION = arrayOf("_id", "address", "alias", "association_type")

        @JvmStatic
        fun restoreForEmails(context: Context, emails: Collection<String>, associationType: AssociationType): List<CertificateAliasAssociation> {
            val associations = mutableListOf<CertificateAliasAssociation>()
            // One placeholder per email: for two emails this yields upper(?),upper(?), and the
            // arguments become both emails followed by the type code, such as [a, b, "1"],
            // matching the placeholders left to right.
            val inQuestions = TextUtils.join(",", emails.map { "upper(?)" })
            context.contentResolver.query(CONTENT_URI, PROJECTION,
                    "upper(address) in ( $inQuestions ) and association_type = ?",
                    emails.toMutableList().apply { add(associationType.assocType.toString()) }.toTypedArray(), null)?.use { c ->
                while (c.moveToNext()) {
                    associations += parseItem(c)
                }
            }
            return associations
        }

        // case insensitive
        @JvmStatic
        fun restoreForEmailAlias(context: Context, email: String, alias: String, associationType: AssociationType): CertificateAliasAssociation? {
            // Address is compared case-insensitively but alias exactly; only the first match is
            // returned, and null comes back when nothing matches or no cursor is returned.
            return context.contentResolver.query(CONTENT_URI, PROJECTION,
                    "upper(address) = upper(?) and alias = ? and association_type = ?",
                    arrayOf(email, alias, associationType.assocType.toString()), null)?.use { c ->
                if (c.moveToFirst()) {
                    parseItem(c)
                } else {
                    null
                }
            }
        }

        // case insensitive
        @JvmStatic
        fun restoreForEmail(context: Context, email: String, associationType: AssociationType): List<CertificateAliasAssociation> {
            val associations = mutableListOf<CertificateAliasAssociation>()
            // Returns an empty list when there is no cursor or no row.
            context.contentResolver.query(CONTENT_URI, PROJECTION,
                    "upper(address) = upper(?) and association_type = ?",
                    arrayOf(email, associationType.assocType.toString()), null)?.use { c ->
                while (c.moveToNext()) {
                    associations += parseItem(c)
                }
            }
            return associations
        }

        @JvmStatic
        private fun parseItem(cursor: Cursor): CertificateAliasAssociation {
            return CertificateAliasAssociation(
                    cursor.getLong(INDEX_ID),
                    cursor.getString(INDEX_EMAIL_ADDRESS),
                    cursor.getString(INDEX_CERT_ALIAS),
                    AssociationType.valueOf(cursor.getInt(INDEX_TYPE)))
        }

        // case insensitive
        @JvmStatic
        fun deleteAssociation(context: Context, email: String, alias: String) {
            // Removes rows of both types for this pair.
            context.contentResolver.delete(CONTENT_URI,
                    "upper(address) = upper(?) and alias = ? ",
                    arrayOf(email, alias))
        }

        @JvmStatic
        fun deleteForAlias(context: Context, alias: String) {
            // Matches alias alone, across every address and both types.
            context.contentResolver.delete(CONTENT_URI, "alias = ? ", arrayOf(alias))
        }

        /**
         * @param includeExplicitlyIgnored delete ExplicitlyIgnored entries as well
         */
        @JvmStatic
        fun deleteAll(context: Context, includeExplicitlyIgnored: Boolean = true) {
            // With includeExplicitlyIgnored false, rows holding EXCLUDED's code are kept and all
            // others deleted.
            val selection = if (includeExplicitlyIgnored) {
                Selection.All
            } else {
                Selection("association_type != ?", listOf(AssociationType.EXCLUDED.assocType))
            }
            context.contentResolver.delete(CONTENT_URI, selection.filter, selection.argsArray)
        }

        /**
         *  Should find use [makeAssociation] or  [explicitlyIgnoreAssociation]
         */
        @Deprecated("Use makeAssociation() or explicitlyIgnoreAssociation()")
        @JvmStatic
        fun makeAssociation(context: Context, email: String, alias: String, associationType: AssociationType) {
            // remove all possible variants with different case
            context.contentResolver.delete(CONTENT_URI,
                    "upper(address) = upper(?) and alias = ? ",
                    arrayOf(email, alias))
            // create with desired case
            CertificateAliasAssociation(
                    null, email, alias, associationType)
                    .saveToDB(context)
        }

        /**
         * @return true if we have explicit ignore entry
         */
        @JvmStatic
        fun hasIgnoredAlias(context: Context, email: String, alias: String): Boolean {
            // True only for an EXCLUDED row; an ADDED row for the same pair does not count.
            return restoreForEmailAlias(context, email, alias, AssociationType.EXCLUDED) != null
        }

        /**
         * Remove all associations with same address and alias
         */
        @JvmStatic
        fun makeAssociation(context: Context, email: String, alias: String) {
            // Goes through the delete-then-insert overload, so any EXCLUDED row for the pair is
            // replaced.
            makeAssociation(context, email, alias, AssociationType.ADDED)
        }

        /**
         * Remove all associations with same address and alias
         */
        @JvmStatic
        fun explicitlyIgnoreAssociation(context: Context, email: String, alias: String) {
            // Same path, but the new row is EXCLUDED, replacing any ADDED row for the pair.
            makeAssociation(context, email, alias, AssociationType.EXCLUDED)
        }

        @JvmStatic
        fun printTable(context: Context) {
            // No-op
        }

        @JvmStatic
        fun getAll(context: Context): List<CertificateAliasAssociation> {
            val associations = mutableListOf<CertificateAliasAssociation>()
            context.contentResolver.query(CONTENT_URI, PROJECTION, null, null, null)?.use { c -> c.forEachRecord { associations += parseItem(c) } }
            return associations
        }

        /**
         * Positions in PROJECTION: _id, address, alias, association_type.
         */
        private const val INDEX_ID = 0
        private const val INDEX_EMAIL_ADDRESS = 1
        private const val INDEX_CERT_ALIAS = 2
        private const val INDEX_TYPE = 3
    }
}
