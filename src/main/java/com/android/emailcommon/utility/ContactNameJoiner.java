package com.android.emailcommon.utility;

import android.text.TextUtils;

import java.util.HashSet;

/**
 * When joining up contact names, you sometimes have to be careful with regard to spaces,
 * commas, periods etc. This class abstracts out the logic so that it can be shared by
 * code that needs to build contact names.
 */
public class ContactNameJoiner {

	public static String join(String firstName, String lastName, String middleName, String prefix,
			String suffix, boolean addSpaces, boolean commaBeforeMiddleName, boolean commaBeforeSuffix) {
		// Passing null for the known words means a suffix never gains a trailing period.
		return join(firstName, lastName, middleName, prefix, suffix, addSpaces,
				commaBeforeMiddleName, commaBeforeSuffix, null /* set of known words */);
	}
	
	/**
	 * Very simple algorithm for concatenating names. If only one part is present it is
	 * returned on its own, otherwise the parts are joined in parameter order.
	 */
	public static String join(String firstName, String lastName, String middleName, String prefix,
			String suffix, boolean addSpaces, boolean commaBeforeMiddleName, boolean commaBeforeSuffix,
			HashSet<String> knownSuffixWords) {
		// Trimming first makes a part holding only whitespace count as absent below.
		firstName = (firstName == null ? null : firstName.trim());
		lastName = (lastName == null ? null : lastName.trim());
		middleName = (middleName == null ? null : middleName.trim());
		prefix = (prefix == null ? null : prefix.trim());
		suffix = (suffix == null ? null : suffix.trim());
		
		final boolean hasFirstName = (!TextUtils.isEmpty(firstName));
		final boolean hasLastName = (!TextUtils.isEmpty(lastName));
		final boolean hasMiddleName = (!TextUtils.isEmpty(middleName));
		final boolean hasPrefix = (!TextUtils.isEmpty(prefix));
		final boolean hasSuffix = (!TextUtils.isEmpty(suffix));

		// Take the first non-empty part in parameter order. If no other part is present,
		// that part is returned on its own without any separators.
		
		String result = null;
		// result keeps the first present part; any later present part clears this flag, so result
		// is returned alone only when exactly one part is present.
		boolean singleFieldCase = true;
		if (hasFirstName) {
			result = firstName;
		}
		if (hasLastName) {
			if (result != null) {
				singleFieldCase = false;
			} else {
				result = lastName;
			}
		}
		if (hasMiddleName) {
			if (result != null) {
				singleFieldCase = false;
			} else {
				result = middleName;
			}
		}
		if (hasPrefix) {
			if (result != null) {
				singleFieldCase = false;
			} else {
				result = prefix;
			}
		}
		if (hasSuffix) {
			if (result == null) {
				// A lone suffix is still normalized, unlike the other lone parts.
				result = normalizedSuffix(suffix, knownSuffixWords);
			} else {
				singleFieldCase = false;
			}
		}

		// When every part is null or blank this returns null, not an empty string.
		if (singleFieldCase) {
			return result;
		}

		StringBuilder sb = new StringBuilder();
		if (hasFirstName) {
			sb.append(firstName);
		}
		if (hasLastName) {
			if (hasFirstName) {
				// First and last name always get one space between them, whatever addSpaces says.
				// With middle "Q", comma before middle and spaces on, "John" and "Smith" give
				// "John Smith, Q".
				sb.append(' ');
			}
			sb.append(lastName);
		}
		if (hasMiddleName) {
			if (hasFirstName || hasLastName) {
				if (commaBeforeMiddleName) {
					sb.append(',');
				}
				if (addSpaces) {
					sb.append(' ');
				}
			}
			sb.append(middleName);
		}
		if (hasPrefix) {
			// The prefix never gets a comma, only an optional space.
			if ((hasFirstName || hasLastName || hasMiddleName) && addSpaces) {
				sb.append(' ');
			}
			sb.append(prefix);
		}
		if (hasSuffix) {
			if (hasFirstName || hasLastName || hasMiddleName || hasPrefix) {
				if (commaBeforeSuffix) {
					sb.append(',');
				}
				if (addSpaces) {
					sb.append(' ');
				}
			}
			sb.append(normalizedSuffix(suffix, knownSuffixWords));
		}
		
		return sb.toString();
	}
	
	private static String normalizedSuffix(String suffix, HashSet<String> knownSuffixWords) {
		if (suffix.length() == 0) {
			return suffix;
		}
		if (suffix.charAt(suffix.length() - 1) == '.') {
			return suffix;
		} else if (knownSuffixWords == null) {
			// Without a set of known suffix words, return the suffix without
			// introducing a '.'
			return suffix;
		} else if (knownSuffixWords.contains((suffix + ".").toUpperCase())) {
			return suffix + ".";
		}
		return suffix;
	}

}
