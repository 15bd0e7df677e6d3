/*
 * Static helpers for accounts: display colours and two-letter abbreviations, Android sync-status
 * checks, safe-domain sets, the smart-send switch, per-account notification ids and the CMS
 * encryption algorithm. The algorithm lookup maps lower-case names to Bouncy Castle object
 * identifiers through a fixed table and falls back to triple-DES.
 */
package com.elrero.core.account;

import com.elrero.core.R;
import android.accounts.Account;
import android.content.ContentResolver;
import android.text.TextUtils;

import com.android.email.Preferences;
import com.elrero.logger.Logger;
import com.elrero.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSAlgorithm;

public class AccountUtils {

    private static final Logger L = Logger.create(AccountUtils.class);

    /**
     * Matches the "3des" key that getCMSAlgorithm uses as its fallback.
     */
    public static final String defaultCMSAlgorithm = "3des";

    public static final int PRIMARY_ACCOUNT_INDEX = 0;
    public static final int DELEGATED_ACCOUNT_INDEX = 1000;

    /**
     * Keys are lower-case names; getCMSAlgorithm lower-cases its input before looking it up.
     */
    static final HashMap<String, ASN1ObjectIdentifier> ALLOWED_ENCRYPTION_ALGORITHMS = new HashMap<>();

    static {
        ALLOWED_ENCRYPTION_ALGORITHMS.put("3des", CMSAlgorithm.DES_EDE3_CBC);
        ALLOWED_ENCRYPTION_ALGORITHMS.put("aes256", CMSAlgorithm.AES256_CBC);
        ALLOWED_ENCRYPTION_ALGORITHMS.put("aes192", CMSAlgorithm.AES192_CBC);
        ALLOWED_ENCRYPTION_ALGORITHMS.put("aes128", CMSAlgorithm.AES128_CBC);
    }

    private static final int[] ACCOUNT_COLORS = {R.color.text_blue, R.color.text_green, R.color.text_orange,
            R.color.text_red};

    /** Colour resource of the account at {@code position}; the colours repeat after four accounts. */
    public static int getColorResourceForAccountPosition(int position) {
        // Math.abs makes a negative position map like its positive value: -5 and 5 both give 5 % 4
        // = 1, which is green.
        return ACCOUNT_COLORS[Math.abs(position) % ACCOUNT_COLORS.length];
    }

    public static Account getAndroidAccount(String email) {
        // Builds the Android account with the Exchange account type, whatever the address.
        return new Account(email, AccountManagerTypes.TYPE_EXCHANGE);
    }


    /**
     * Returns true if the authority for an account is PENDING or ACTIVE
     */
    public static boolean isSyncStatusPendingOrActive(Account acct, String authority) {
        if (acct == null) {
            return false;
        }

        return ContentResolver.isSyncPending(acct, authority) || ContentResolver.isSyncActive(acct, authority);
    }

    /**
     * The result holds the lower-cased mail domain of the address plus each comma-separated
     * configured domain, also lower-cased. Being a HashSet, it drops duplicates, such as when the
     * account's own domain is also configured.
     */
    public static Set<String> getEmailSafeDomainsSet(String emailAddress, String allowedDomains) {
        final Set<String> allowedDomainsSet = new HashSet<>();
        // Add current email address mail domain first
        allowedDomainsSet.add(Utils.getMailDomain(emailAddress).toLowerCase());

        // Add domains list from the configuration

        if (!TextUtils.isEmpty(allowedDomains)) {
            allowedDomainsSet.addAll(Utils.splitByComma(allowedDomains.toLowerCase()));
        }

        return allowedDomainsSet;
    }

    public static boolean isSmartSendEnabled(Preferences preferences, com.android.emailcommon.provider.Account account) {
        // The global preference switch overrides the per-account smart-send flag.
        if (preferences.isSmartSendDisabled()) {
            return false;
        }
        return account.getSmartSend();
    }

    /**
     * Takes the first characters of the first and last whitespace-separated words and upper-cases
     * them: "  blue  sky " gives "BS". Returns null for null input, a single word, or a blank
     * name. It also returns null when either letter falls outside the Latin blocks checked below.
     */
    public static String getAccountAbbreviation(String name) {
        if(name == null) {
            return null;
        }
        final String[] parts = name.trim().split("\\s+");
        if(parts.length < 2)
            return null;
        final char first = parts[0].charAt(0);
        final char last = parts[parts.length - 1].charAt(0);
        if(isSupportedUnicodeChar(first) && isSupportedUnicodeChar(last)) {
            return (String.valueOf(first) + last).toUpperCase();
        } else {
            return null;
        }
    }

    public static String getAccountAbbreviation(final com.android.emailcommon.provider.Account account) {
        return getAccountAbbreviation(account.mDisplayName);
    }

    /**
     * Accepts only letters from the Basic Latin, Latin-1 Supplement and Latin Extended blocks.
     * Digits, symbols, and letters from scripts such as Cyrillic or CJK are rejected.
     */
    private static boolean isSupportedUnicodeChar(final char letter) {
        final Character.UnicodeBlock block = Character.UnicodeBlock.of(letter);
        return block != null
                && Character.isLetter(letter)
                && (block.equals(Character.UnicodeBlock.BASIC_LATIN)
                 || block.equals(Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL)
                 || block.equals(Character.UnicodeBlock.LATIN_EXTENDED_A)
                 || block.equals(Character.UnicodeBlock.LATIN_EXTENDED_B)
                 || block.equals(Character.UnicodeBlock.LATIN_EXTENDED_C)
                 || block.equals(Character.UnicodeBlock.LATIN_EXTENDED_D)
                 || block.equals(Character.UnicodeBlock.LATIN_1_SUPPLEMENT)
               );
    }

    private static final int NOTIFICATION_ACCOUNT_BITS = 8;

    public static int getAccountNotificationId(
            final int baseId,
            final long accountId
    ) {
        // Shifts the base id left by eight bits and ORs in the account id, so account ids 0 to 255
        // give distinct values for each base. Example: base 3 with account 5 gives 3 << 8 | 5 =
        // 773.
        return baseId << NOTIFICATION_ACCOUNT_BITS | (int)accountId;
    }

    public static ASN1ObjectIdentifier getCMSAlgorithm(String cmsAlgorithm) {
        // A null or empty name falls back to triple-DES without logging a warning.
        if (TextUtils.isEmpty(cmsAlgorithm)) {
            return CMSAlgorithm.DES_EDE3_CBC;
        }

        if (!ALLOWED_ENCRYPTION_ALGORITHMS.containsKey(cmsAlgorithm.toLowerCase())) {
            L.w("Incorrect encryption algorithm. 3des will be used instead.");
        }

        // Matching is case-insensitive, so "AES256" gives AES256_CBC. Unknown names, already
        // warned about above, resolve to the 3des entry.
        return ALLOWED_ENCRYPTION_ALGORITHMS.getOrDefault(cmsAlgorithm.toLowerCase(),
                ALLOWED_ENCRYPTION_ALGORITHMS.get("3des"));
    }
}
