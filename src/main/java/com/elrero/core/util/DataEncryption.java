package com.elrero.core.util;

import java.security.MessageDigest;

public final class DataEncryption {

    private static final String TAG = DataEncryption.class.getCanonicalName();

    public static enum Algorithm {
        MD4("MD4"),
        MD5("MD5"),
        SHA("SHA"),
        SHA_256("SHA-256"),
        SHA_384("SHA-384"),
        SHA_512("SHA-512"),
        /**
         * Every name is passed to MessageDigest.getInstance as is. If no installed provider
         * supplies it, generateHash returns null.
         */
        NTPassword("NTPassword");

        private final String algName;

        private Algorithm(final String algName) {
            this.algName = algName;
        }

        public String getAlgName() {
            return algName;
        }
    }

    private DataEncryption() {}

    /**
     * Generate fingerprint of the input
     * @param input represents input data.
     * @param algorithm represents the algorithm used to generate an output fingerprint.
     * @return a hex fingerprint of the hashed UTF-8 input data, or null on failure
     */
    public static String generateFingerprint(final String input, final Algorithm algorithm) {
        // Encoding or algorithm failures come back as null, not an empty string.
        byte[] hash = generateHash(input, algorithm);
        if (hash == null) {
            return null;
        }
        return toHexChars(hash);
    }

    /**
     * Generate hash of the input
     * @param input represents string input data.
     * @param algorithm represents the algorithm used to generate an output fingerprint.
     * @return a crypto hash of the input data in UTF-8 encoding
     */
    public static byte[] generateHash(final String input, final Algorithm algorithm) {
        try {
            // A null input throws inside the try and is caught, so it also yields null.
            return generateHash(input.getBytes("UTF-8"), algorithm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Generate a hash of the input
     * @param input represents the input bytes.
     * @param algorithm represents the algorithm used to generate an output fingerprint.
     * @return a crypto hash of the input data
     */
    public static byte[] generateHash(final byte[] input, final Algorithm algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm.getAlgName());
            md.update(input);
            return md.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts bytes to hex string.
     * @param messageDigest represents the input bytes.
     * @return a string in hex format
     */
    public static String toHexChars(final byte[] messageDigest) {
        // Uppercase, two characters per byte, no separators. For example, bytes {0x0F, (byte)
        // 0xA0} give "0FA0", and an empty array gives "".
        final StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < messageDigest.length; i++) {
            addHex(hexString, messageDigest[i]);
        }
        return hexString.toString();
    }

    /**
     * Appends the string representation of a byte value to the string builder, as hexadecimal.
     * @param sb represents string builder used to append hex chars.
     * @param c represents input byte.
     */
    private static void addHex(final StringBuilder sb, final byte c) {
        // Byte is signed, so increase negative numbers
        int y = c;
        if (y < 0) {
            // Maps -128..-1 to 128..255. For example, -1 becomes 255, giving "FF", and -96 becomes
            // 160, giving "A0".
            y += 256;
        }

        // Convert to hexadecimal by hand
        int x1 = y / 16;
        // High nibble first, and always two digits, so 5 gives "05" and keeps fixed width.
        addHexDigit(sb, x1);
        int x2 = y % 16;
        addHexDigit(sb, x2);
    }

    /**
     * Add hex formatted string to a string builder, one char at a time.
     * @param sb represents string builder used to append hex chars.
     * @param hexDigit represents the input int.
     */
    private static void addHexDigit(final StringBuilder sb, final int hexDigit) {
        // hexDigit is always 0..15 here, since y is 0..255, so the default branch is never taken.
        if (hexDigit < 10) {
            sb.append(hexDigit);
        } else {
            switch (hexDigit) {
                case 10:
                    sb.append("A");
                    break;
                case 11:
                    sb.append("B");
                    break;
                case 12:
                    sb.append("C");
                    break;
                case 13:
                    sb.append("D");
                    break;
                case 14:
                    sb.append("E");
                    break;
                case 15:
                    sb.append("F");
                    break;
                default:
                    break;
            }
        }
    }
}
