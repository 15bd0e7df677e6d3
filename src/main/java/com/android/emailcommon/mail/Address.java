/*
 * Holds one email address with an optional display name and converts it between three forms. The
 * first is a comma or semicolon list as typed or read from a header, which parse splits with
 * splitList and filters through NAME_ADDR and EMAIL. The second is a packed storage string built
 * with control-character delimiters by pack and read back by unpack. The third is display and
 * header text from toString, toFriendly and toHeader. Equality and hashing use only the address,
 * ignoring case and the name, and a Parcel carries the address and then the name.
 */
package com.android.emailcommon.mail;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.emailcommon.internet.MimeUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An email address with an optional personal name. Lists are stored "packed": each address
 * followed by DELIMITER_PERSONAL and its name when it has one, addresses split by
 * DELIMITER_ADDRESS.
 */
public class Address implements Parcelable, Serializable {
    /**
     * pack writes this between addresses without escaping, so addresses and names must not contain
     * it; unpack takes its presence as the sign of a packed string.
     */
    private static final char DELIMITER_ADDRESS = '\1';
    /**
     * Separates an address from its name inside one packed element; unpack splits at its first
     * occurrence.
     */
    private static final char DELIMITER_PERSONAL = '\2';
    /** "Name <addr>" or a bare addr, at the start of one list element. */
    private static final Pattern NAME_ADDR = Pattern.compile("^\\s*(.*?)\\s*<([^>]*)>\\s*$");
    /**
     * Needs exactly one @ with a non-empty side before and after it, and no whitespace, angle
     * brackets, quotes, commas or semicolons; "a@b" passes, while "a@b@c" and "user" fail.
     */
    private static final Pattern EMAIL = Pattern.compile("^[^\\s@<>\",;]+@[^\\s@<>\",;]+$");

    private String mAddress;
    /**
     * Null when there is no name; setPersonal never leaves an empty string here.
     */
    private String mPersonal;

    public Address(String address) {
        this(address, null);
    }

    public Address(String address, String personal) {
        // Only the constructors trim; setAddress stores its argument as given.
        mAddress = address == null ? null : address.trim();
        setPersonal(personal);
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getPersonal() {
        return mPersonal;
    }

    /** Surrounding quotes are dropped; an empty name counts as none. */
    public void setPersonal(String personal) {
        if (personal != null) {
            personal = personal.trim();
            // The length check keeps a lone quote from counting as both opening and closing, which
            // would make substring(1, 0) throw; "\"Doe, J\"" becomes Doe, J, and each \" inside
            // becomes ".
            if (personal.length() >= 2 && personal.startsWith("\"") && personal.endsWith("\"")) {
                personal = personal.substring(1, personal.length() - 1).replace("\\\"", "\"");
            }
            // A name that is blank, or "" once unquoted, becomes null, so pack and toString then
            // write no name part.
            if (personal.isEmpty()) {
                personal = null;
            }
        }
        mPersonal = personal;
    }

    /**
     * Parses a comma (or semicolon) separated list as typed or read from a header; elements that
     * hold no valid address are skipped.
     */
    public static Address[] parse(String list) {
        List<Address> addresses = new ArrayList<>();
        // A null list gives an empty array rather than null.
        if (list == null) {
            return new Address[0];
        }
        for (String element : splitList(list)) {
            Matcher m = NAME_ADDR.matcher(element);
            String address;
            String personal = null;
            if (m.matches()) {
                // The name goes through MimeUtility.decodeString before setPersonal strips its
                // quotes.
                personal = MimeUtility.decodeString(m.group(1));
                address = m.group(2).trim();
            } else {
                address = element.trim();
            }
            // Elements that fail EMAIL are dropped without error; "a@b, , c" yields only a@b,
            // because the empty element and "c" both fail.
            if (EMAIL.matcher(address).matches()) {
                addresses.add(new Address(address, personal));
            }
        }
        return addresses.toArray(new Address[0]);
    }

    /** Splits at commas and semicolons outside quotes and angle brackets. */
    private static List<String> splitList(String list) {
        List<String> parts = new ArrayList<>();
        boolean quoted = false;
        int angle = 0;
        int start = 0;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            // A quote preceded by a backslash is part of the name and does not toggle the quoted
            // state.
            if (c == '"' && (i == 0 || list.charAt(i - 1) != '\\')) {
                quoted = !quoted;
            } else if (!quoted && c == '<') {
                angle++;
            } else if (!quoted && c == '>' && angle > 0) {
                angle--;
            } else if (!quoted && angle == 0 && (c == ',' || c == ';')) {
                parts.add(list.substring(start, i));
                start = i + 1;
            }
        }
        // The text after the last separator is always added, so "" gives one empty element and
        // "a@b," gives a trailing empty one; parse drops both.
        parts.add(list.substring(start));
        return parts;
    }

    /**
     * A null array gives null and an empty array gives "". [a@x named Al, b@y] packs to a@x, \2,
     * Al, \1, b@y. A single unnamed address packs to just "a@x", with no delimiter.
     */
    public static String pack(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(DELIMITER_ADDRESS);
            }
            sb.append(address.mAddress);
            if (address.mPersonal != null) {
                sb.append(DELIMITER_PERSONAL).append(address.mPersonal);
            }
        }
        return sb.toString();
    }

    public static Address[] unpack(String packed) {
        if (TextUtils.isEmpty(packed)) {
            return new Address[0];
        }
        // A string with neither delimiter, including a single unnamed address from pack, is read
        // by parse, so it is kept only when EMAIL accepts it.
        if (packed.indexOf(DELIMITER_ADDRESS) < 0 && packed.indexOf(DELIMITER_PERSONAL) < 0) {
            // Not packed: a list as written in a header
            return parse(packed);
        }
        // String.split drops trailing empty strings. Each element is rebuilt through the
        // constructor, so the address is trimmed and the name is normalized by setPersonal again.
        String[] elements = packed.split(String.valueOf(DELIMITER_ADDRESS));
        Address[] addresses = new Address[elements.length];
        for (int i = 0; i < elements.length; i++) {
            int p = elements[i].indexOf(DELIMITER_PERSONAL);
            addresses[i] = p < 0 ? new Address(elements[i])
                    : new Address(elements[i].substring(0, p), elements[i].substring(p + 1));
        }
        return addresses;
    }

    public static Address unpackFirst(String packed) {
        Address[] addresses = unpack(packed);
        return addresses.length > 0 ? addresses[0] : null;
    }

    /** The list as the user reads and edits it: "Name <addr>, addr". */
    public static String unpackToString(String packed) {
        return toString(unpack(packed));
    }

    /**
     * The array must not be null; entries are joined with ", " in each one's toString form.
     */
    public static String toString(Address[] addresses) {
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address);
        }
        return sb.toString();
    }

    /** The list for a message header, names MIME-encoded where needed. */
    public static String packedToHeader(String packed) {
        StringBuilder sb = new StringBuilder();
        for (Address address : unpack(packed)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address.toHeader());
        }
        return sb.toString();
    }

    /** Names where known, else addresses, for display. */
    public static String toFriendly(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address address : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address.toFriendly());
        }
        return sb.toString();
    }

    public String toFriendly() {
        return mPersonal != null ? mPersonal : mAddress;
    }

    /** Names with specials are quoted, non-ASCII names MIME-encoded. */
    public String toHeader() {
        // When MimeUtility.encodeWord returns the name unchanged, the name is quoted as toString
        // does; any changed result is used as it is, without quotes.
        if (mPersonal == null) {
            return mAddress;
        }
        String encoded = MimeUtility.encodeWord(mPersonal);
        return (encoded.equals(mPersonal) ? quoted(mPersonal) : encoded) + " <" + mAddress + ">";
    }

    @Override
    public String toString() {
        return mPersonal == null ? mAddress : quoted(mPersonal) + " <" + mAddress + ">";
    }

    private static String quoted(String name) {
        // A name containing any of , ; " < > @ ( ) is wrapped in quotes with inner quotes escaped;
        // Al stays Al, and Doe, J becomes "Doe, J", which setPersonal unquotes on the way back.
        return name.matches(".*[,;\"<>@()].*") ? "\"" + name.replace("\"", "\\\"") + "\"" : name;
    }

    @Override
    public boolean equals(Object o) {
        // Only the addresses are compared, ignoring case, so two entries that differ only in name
        // are equal; the result is false whenever this address is null.
        return o instanceof Address && mAddress != null
                && mAddress.equalsIgnoreCase(((Address) o).mAddress);
    }

    @Override
    public int hashCode() {
        // The lowercased address is hashed so that addresses equal under equalsIgnoreCase share a
        // hash.
        return mAddress == null ? 0 : mAddress.toLowerCase().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads these two strings back in the same order.
        dest.writeString(mAddress);
        dest.writeString(mPersonal);
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            // Goes through the constructor, so the address is trimmed and the name normalized as
            // on any other construction.
            return new Address(in.readString(), in.readString());
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
