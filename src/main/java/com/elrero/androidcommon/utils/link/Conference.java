/*
 * Finds dial-in conference numbers and their access codes in free text, builds dial strings for
 * them, and places the call. conferencesInText first drops " <...>" fragments, then
 * parseByFullPath turns matches of the combined number-plus-code patterns into conferences that
 * carry a full dial path, and records every number it consumed in a shared set of strings. The
 * remaining phone matches are then checked against keyword-labelled access codes and a meeting
 * password, and each becomes a conference with participant or possible-code pins. getDialNumbers
 * and startConference turn a conference into comma-paused dial strings and either dial one
 * directly or offer a chooser. Conference and its nested ConferencePin are Parcelable, and each
 * reads its fields back in the same order it writes them.
 */
package com.elrero.androidcommon.utils.link;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.utils.CharacterSet;
import com.elrero.androidcommon.utils.StringScanner;
import com.elrero.androidcommon.utils.StringUtils;
import com.elrero.core.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Conference implements Parcelable {
  private static final String TAG = "Conference";
  /**
   * Matches a "1-ddd-ddd-dddd" number; the compiled pattern below adds a space and a six-digit pin
   * after it.
   */
  private static final String CONFERENCE_NUM_REGEX_PHONE_IN_LOCATION = "(1-[0-9]{3}-[0-9]{3}-[0-9]{4})";
  private static final String CONFERENCE_NUM_REGEX_PHONE_AND_PIN_IN_LOCATION = CONFERENCE_NUM_REGEX_PHONE_IN_LOCATION + " ([0-9]{6})()()";
  private static final Pattern CONFERENCE_NUM_REGEX_PHONE_AND_PIN_IN_LOCATION_PATTERN = Pattern.compile(CONFERENCE_NUM_REGEX_PHONE_AND_PIN_IN_LOCATION);

  /**
   * CustomPatternUrl.PHONE is a Pattern, so concatenating it inserts its source text: two phone
   * matches joined by a comma and any further commas or spaces.
   */
  private static final String CONFERENCE_NUM_MEETING_ = CustomPatternUrl.PHONE + ",[, ]*" + CustomPatternUrl.PHONE;
  /**
   * A phone match, an optional space, an 'x' or 'X', a second phone match and an optional '#';
   * parseByFullPath recognises this variant by its source text and splits it into number and pin.
   */
  private static final String CONFERENCE_NUM_MEETING_WITH_X = CustomPatternUrl.PHONE + "[ ]?[xX]" + CustomPatternUrl.PHONE + "[#]?";
  private static final String CONFERENCE_NUM_MEETING = CONFERENCE_NUM_MEETING_ + "[#,]*";
  /**
   * Like the meeting pattern, but with an optional '#', one or more commas and a third phone match
   * after the second number.
   */
  private static final String CONFERENCE_NUM_MEETING_PASS = CONFERENCE_NUM_MEETING_ + "#?,+" + CustomPatternUrl.PHONE;
  /**
   * parseByFullPath runs these patterns one after another over the whole text, so a text matched
   * by more than one of them yields a conference for each match.
   */
  public static final List<Pattern> CONFERENCE_NUM_REGEX = new ArrayList<>();
  /**
   * setFullConferencePath leaves a path that already ends in one of these characters unchanged.
   */
  private static CharacterSet TRAILING_CHARS = new CharacterSet.ArrayCharSet('#', ',');
  static {
    CONFERENCE_NUM_REGEX.add(Pattern.compile(CONFERENCE_NUM_MEETING));
    CONFERENCE_NUM_REGEX.add(Pattern.compile(CONFERENCE_NUM_MEETING_PASS));
    CONFERENCE_NUM_REGEX.add(Pattern.compile(CONFERENCE_NUM_MEETING_WITH_X));
  }

  private static final List<Pattern> LOCATION_CONFERENCE_NUM_REGEX = new ArrayList<>();
  static {
    LOCATION_CONFERENCE_NUM_REGEX.add(CONFERENCE_NUM_REGEX_PHONE_AND_PIN_IN_LOCATION_PATTERN);
  }

  /**
   * iOSLengthNumber drops trailing space-separated words until at most this many decimal
   * characters remain.
   */
  private static final int IOS_PHONE_NUMBER_MAX_LENGTH = 14;
  /**
   * Phone matches with fewer decimal characters than this are skipped; codes need at least
   * MIN_ACCESS_CODE_SIZE characters.
   */
  private static final int PHONE_NUMBER_MIN_LENGTH = 5;
  /**
   * Caps how many possible codes become pins on a conference that has no keyword-labelled code.
   */
  private static final int PHONE_NUMBER_MAX_COUNT = 3;
  private static final int MIN_ACCESS_CODE_SIZE = 4;

  private String mPhoneNumber;
  /**
   * Kept as a LinkedHashSet so getDialNumbers and getParticipantCodes list pins in insertion
   * order; the no-argument constructor leaves it null.
   */
  private Set<ConferencePin> mPins;
  private String mPassword;
  /**
   * Set only for conferences built by parseByFullPath; when present, getPhoneNumberForSingleChoice
   * prefers it to the plain number.
   */
  private String mFullConferencePath;

  public String getFullConferencePath() {
    return mFullConferencePath;
  }

  /**
   * Appends '#' unless the path already ends in '#' or ','; for example "5551234567,,987654"
   * becomes "5551234567,,987654#". A null or empty path is stored as it is.
   */
  public void setFullConferencePath(String fullConferencePath) {
    if (!TextUtils.isEmpty(fullConferencePath) && !TRAILING_CHARS.contains(fullConferencePath.charAt(fullConferencePath.length() - 1))) {
      fullConferencePath += "#";
    }

    mFullConferencePath = fullConferencePath;
  }

  /**
   * The given pins are added to a new set owned by this conference, so later changes to the
   * caller's set don't reach it.
   */
  public Conference(String phoneNumber, Set<ConferencePin> pins) {
    mPhoneNumber = phoneNumber;
    mPins = new LinkedHashSet<>();

    if (pins != null) {
      mPins.addAll(pins);
    }
  }

  public Conference(String phoneNumber) {
    mPhoneNumber = phoneNumber;
    mPins = new LinkedHashSet<>();
  }

  /**
   * Leaves mPins null; parseByFullPath uses this constructor and sets only the full path.
   */
  public Conference() {
  }

  public String getPhoneNumber() {
    return mPhoneNumber;
  }

  /**
   * Returns the live set, which parsePhoneNumbersWithX adds a pin to.
   */
  public Set<ConferencePin> getPins() {
    return mPins;
  }

  public String getPassword() {
    return mPassword;
  }

  /**
   * Matches if the token is a prefix of the full path, equals the number, or is the number
   * followed by one of the pins, comparing the forms left by leaveOnly with DECIMAL_SET. For
   * example, number "5551234567" with pin "987654" matches the token "5551234567987654", because
   * the remainder "987654" equals the pin.
   */
  public boolean belongsTo(String token) {
    token = ConferenceTextUtils.leaveOnly(token, ConferenceTextUtils.DECIMAL_SET);
    String number = ConferenceTextUtils.leaveOnly(mPhoneNumber, ConferenceTextUtils.DECIMAL_SET);
    String full = ConferenceTextUtils.leaveOnly(mFullConferencePath, ConferenceTextUtils.DECIMAL_SET);
    if (!TextUtils.isEmpty(mFullConferencePath) && full.startsWith(token)) {
      return true;
    }

    if (!TextUtils.isEmpty(number)) {
      if (number.equals(token)) {
        return true;
      }

      if (token.startsWith(number)) {
        // The remainder after the number is compared with each pin number exactly as it is stored.
        String pin = PhoneNumberUtils.stripSeparators(token.substring(number.length()));
        for (ConferencePin conferencePin: mPins) {
          if (pin.equals(conferencePin.getNumber())) {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Consumes the matcher and returns the text of every match in order.
   */
  private static List<String> parseRawNumbers(Matcher matcher, String str) {
    List<String> rawNumbers = new ArrayList<>();
    while (matcher.find()) {
      String rawPin = str.substring(matcher.start(), matcher.end());
      rawNumbers.add(rawPin);
    }

    return rawNumbers;
  }

  /**
   * Same as parseRawNumbers but keeps each match's start and end, which getOrderedAccessCodes uses
   * to place codes relative to a number.
   */
  private static List<ParseResult> parseRawNumbersWithPositions(Matcher matcher, String str) {
    List<ParseResult> parseResults = new ArrayList<>();
    while (matcher.find()) {
      int start = matcher.start();
      int end = matcher.end();
      String rawPin = str.substring(start, end);
      parseResults.add(new ParseResult(rawPin, start, end));
    }

    return parseResults;
  }

  /**
   * Returns the full-path conferences first, then one conference for each remaining phone match;
   * checkPossibleCodes allows guessing codes from the digits after a number when no keyword code
   * was found.
   */
  public static List<Conference> conferencesInText(String text, boolean checkPossibleCodes) {
    // Remove bracketed fragments such as " <...>" from the text.
    text = text.replaceAll(" <.*?>", "");

    // Shared by every step: it holds numbers, pins and raw access codes already claimed, and any
    // later phone match equal to one of them is skipped.
    Set<String> conferences = new HashSet<>();

    List<Conference> conferenceUrls = new ArrayList<>();
    conferenceUrls.addAll(parseByFullPath(text, conferences));

    // Positions refer to the text after the " <...>" removal, which is the same text the
    // access-code search uses.
    List<ParseResult> phoneNumberMatches = parseRawNumbersWithPositions(CustomPatternUrl.PHONE.matcher(text), text);

    conferenceUrls.addAll(conferencesInText(phoneNumberMatches, text, checkPossibleCodes, conferences));

    return conferenceUrls;
  }

  /**
   * Each match is stored with its separators removed by stripSeparators, and every phone match
   * inside it is added to the claimed set.
   */
  private static List<Conference> parseByFullPath(String text, Set<String> conferences) {
    List<Conference> fullConferencePaths = new ArrayList<>();
    for (Pattern pattern : CONFERENCE_NUM_REGEX) {
      if (CONFERENCE_NUM_MEETING_WITH_X.equals(pattern.pattern())) {
        parsePhoneNumbersWithX(text, conferences, fullConferencePaths, pattern);
      } else {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
          String fullPath = matcher.group();
          fullPath = PhoneNumberUtils.stripSeparators(fullPath);
          Conference conference = new Conference();
          conference.setFullConferencePath(fullPath);
          fullConferencePaths.add(conference);
          conferences.addAll(parseRawNumbers(CustomPatternUrl.PHONE.matcher(matcher.group()), matcher.group()));
        }
      }
    }
    return fullConferencePaths;
  }

  /**
   * Splits each match at its first lower-case 'x', or at its first 'X' if there is none; the
   * trimmed parts become the number and a single participant pin, with one trailing '#' removed
   * from the pin. The full path keeps the unstripped match text.
   */
  private static void parsePhoneNumbersWithX(String text, Set<String> conferences, List<Conference> fullConferencePaths,
                                             Pattern pattern) {
    Matcher matcher = pattern.matcher(text);
    while (matcher.find()) {
      String fullPath = matcher.group();
      int index = fullPath.indexOf('x');
      if (index == -1) {
        index = fullPath.indexOf('X');
      }
      String number = fullPath.substring(0, index).trim();
      String pin = fullPath.substring(index + 1, fullPath.length()).trim();
      pin = Conference.removeLastHashSymbol(pin);
      conferences.add(number);
      conferences.add(pin);
      Conference conference = new Conference(number);
      conference.setFullConferencePath(fullPath);
      // The one-argument constructor created the pin set, so adding through getPins is safe here;
      // type 1 is PARTICIPANT_CODE.
      conference.getPins().add(new ConferencePin(pin, 1));
      fullConferencePaths.add(conference);
    }
  }

  /**
   * The password and the access codes are searched once over the whole text, so every phone number
   * that survives the filters gets the same codes and password.
   */
  public static List<Conference> conferencesInText(List<ParseResult> phoneNumbers, String text, boolean checkPossibleCodes, Set<String> conferences) {
    List<Conference> conferencesInText = new ArrayList<>();

    Range range = Range.makeRange(0, text.length());
    String password = findMeetingPasswordInRange(text, range, false);
    Set<ParseResult> accessCodes = findAccessCodeInRange(text, range, conferences);
    // Verify if any number looks like a phone number
    for (ParseResult parseResult : phoneNumbers) {
      String rawText = parseResult.text;
      if (conferences.contains(rawText)) continue;
      // countDecimalChars decides; a match with fewer than 5 is treated as too short for a phone
      // number.
      if (ConferenceTextUtils.countDecimalChars(rawText) < PHONE_NUMBER_MIN_LENGTH) continue;

      // The stripped form, with whitespace and '-' removed, is compared to the access codes and
      // the password so that a code that also matched the phone pattern doesn't become a
      // conference.
      String phoneNumber = iOSLengthNumber(rawText);
      String strippedNumber = stripNumber(phoneNumber);
      // ParseResult equality uses only the text, so this probe matches a found code wherever it
      // occurred.
      if (accessCodes.contains(new ParseResult(strippedNumber))) continue;

      // Filter out the conference password
      if (strippedNumber.equals(password) == true) continue;

      // At this point this is a phone number
      // Add participant codes found
      if (!accessCodes.isEmpty()) {
        // Pins are ordered by getOrderedAccessCodes relative to this number's position.
        Conference conference = new Conference(phoneNumber);
        for (String accessCode : getOrderedAccessCodes(parseResult, accessCodes)) {
          conference.mPins.add(new ConferencePin(accessCode, ConferencePin.PARTICIPANT_CODE));
        }
        if (!TextUtils.isEmpty(password)) {
          conference.mPassword = password;
        }
        conferencesInText.add(conference);
      } else if (checkPossibleCodes) {
        // Possible codes are searched from the end of the range that rangeOfString returns for the
        // number up to the end of the text, and at most PHONE_NUMBER_MAX_COUNT of them are kept.
        Range rangeOfPhoneNumber = ConferenceTextUtils.rangeOfString(text, phoneNumber);
        List<String> possibleParticipantCodes = findPossiblePasscodesInRange(text, Range.makeRange(rangeOfPhoneNumber.end, text.length()));
        Conference conference = new Conference(phoneNumber);
        for (int i = 0; i < Math.min(possibleParticipantCodes.size(), PHONE_NUMBER_MAX_COUNT); i++) {
          conference.mPins.add(new ConferencePin(possibleParticipantCodes.get(i), ConferencePin.POSSIBLE_CODE));
        }
        conferencesInText.add(conference);
      } // Let's not activate numbers with no access codes found
    }

    return conferencesInText;
  }

  /**
   * Removes only whitespace and '-', so "555 123-4567" becomes "5551234567".
   */
  private static String stripNumber(String rawText) {
    return rawText.replaceAll("\\s", "").replace("-", "");
  }

  /**
   * For example "555 123 4567 987 654" has 16 decimal characters, so the last word is cut, leaving
   * "555 123 4567 987" with 13. If no space is left, the text is returned even if it is still too
   * long.
   */
  private static String iOSLengthNumber(String rawText) {
    while (ConferenceTextUtils.countDecimalChars(rawText)  > IOS_PHONE_NUMBER_MAX_LENGTH) {
      int index = rawText.lastIndexOf(' ');
      if (index != -1) {
        rawText = rawText.substring(0, index);
      } else {
        break;
      }
    }

    return rawText;
  }

  /**
   * equals and hashCode use only the text, so hash-based sets merge equal codes at different
   * positions, while the TreeSet in findAccessCodeInRange compares by start instead.
   */
  private static class ParseResult {
    final String text;
    int start;
    int end;

    ParseResult(String text) {
      this.text = text;
    }

    ParseResult(String text, int start, int end) {
      this.text = text;
      this.start = start;
      this.end = end;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ParseResult that = (ParseResult) o;

      return text.equals(that.text);

    }

    @Override
    public int hashCode() {
      return text.hashCode();
    }
  }

  /**
   * Relies on accessCodes iterating in descending start order. With keyword positions 50, 40 and 5
   * and the number at 10, iteration gives [50], then [40, 50], then [40, 50, 5]: codes after the
   * number come first in text order, and codes before it follow, nearest first.
   */
  private static List<String> getOrderedAccessCodes(ParseResult phoneNumber, Set<ParseResult> accessCodes) {
    LinkedList<String> orderedAccessCodes = new LinkedList<>();
    // All access codes are sorted by text position
    for (ParseResult accessCode : accessCodes) {
      if (phoneNumber.start < accessCode.start) { // Code after number goes first
        orderedAccessCodes.addFirst(accessCode.text);
      } else { // Code before number goes last
        orderedAccessCodes.add(accessCode.text);
      }
    }

    return orderedAccessCodes;
  }

  // Orders access codes by descending position in the text.
  private static Comparator<ParseResult> sParseResultComparator = (o1, o2) -> o2.start - o1.start;

  /**
   * Tokens are tried in array order. The TreeSet treats results with equal starts as duplicates
   * and keeps the first one added, so where "pc:" and "pc" start at the same place the code found
   * after "pc:" survives.
   */
  private static Set<ParseResult> findAccessCodeInRange(String text, Range range, Set<String> conferences) {
    String[] tokens = new String[] { "Konferenzkennung:", "access code", "meeting number:",
            "meeting ID:", "participant:", "participant passcode", "pc:", "pc", "passcode:", "PIN:" ,
            "Participant Code:", "Leader Code:", "Leader:",};

    Set<ParseResult> accessCodes = new TreeSet<>(sParseResultComparator);
    for(String token : tokens) {
      List<ParseResult> codes = findAccessCodeInRange(text, range, token, conferences);
      if (!codes.isEmpty()) {
        accessCodes.addAll(codes);
      }
    }

    // Copying keeps the descending position order and also merges codes with equal text, keeping
    // the occurrence that is later in the text.
    return new LinkedHashSet<>(accessCodes);
  }

  // Collects the access codes that follow each occurrence of the token within range
  private static List<ParseResult> findAccessCodeInRange(String text, Range range, String token, Set<String> conferences) {
    List<ParseResult> accessCodes = new ArrayList<>();

    // Each code is read by skipping PRE_CODE_SET characters after the token, then scanning digits,
    // whitespace and dashes until a double separator; the recorded position is the token's, not
    // the code's.
    Range tokenRange = ConferenceTextUtils.rangeOfString(text, token, range, false, true);
    while (tokenRange != null) {
      StringScanner scanner = new StringScanner(text);
      scanner.setScanLocation(tokenRange.end);
      scanner.scanCharactersFromSet(ConferenceTextUtils.PRE_CODE_SET, false);
      String accessCode = scanner.scanCharactersFromSetTillDoubleSeparator(ConferenceTextUtils.DECIMAL_WHITESPACE_DASH_SET, ConferenceTextUtils.WHITESPACE_SET);
      // The raw scanned text is claimed even if it is later rejected, so a phone match identical
      // to it is skipped.
      conferences.add(accessCode);
      // Remove letter at the end of a passcode (if removing also ends up with valid passcode length)
      accessCode = stripNumber(checkIfAccessCodeEndsWithLetter(text, accessCode));
      // The emptiness check is needed because TextUtils.isDigitsOnly returns true for an empty
      // string.
      if (!TextUtils.isEmpty(accessCode) && TextUtils.isDigitsOnly(accessCode)) {
        accessCodes.add(new ParseResult(accessCode, tokenRange.start, tokenRange.end));
      }

      // Move range to search for next access code
      // Start search from end of found token
      range = Range.makeRange(tokenRange.end, range.end);
      tokenRange = ConferenceTextUtils.rangeOfString(text, token, range, false, true);
    }

    return accessCodes;
  }

  /**
   * Looks at the first occurrence of the code in the whole text; if a letter follows it, the code
   * is cut at the position StringUtils.lastIndex reports for "\\s". If the shortened code would
   * have fewer than 4 characters, the original is kept.
   */
  private static String checkIfAccessCodeEndsWithLetter(String text, String accessCode) {
    String newAccessCode = accessCode;
    int indexOfAccessCodeInText = text.indexOf(accessCode);
    if (indexOfAccessCodeInText != -1) {
      int indexOfLastDigit = indexOfAccessCodeInText + accessCode.length();
      if (indexOfLastDigit < text.length() && Character.isLetter(text.charAt(indexOfLastDigit))) {
        int indexOfLastSpaceInText = StringUtils.lastIndex(accessCode, "\\s");
        if (indexOfLastSpaceInText != -1) {
          newAccessCode = accessCode.substring(0, indexOfLastSpaceInText);
          if (newAccessCode.length() < MIN_ACCESS_CODE_SIZE) {
            newAccessCode = accessCode;
          }
        }
      }
    }

    return newAccessCode;
  }

  /**
   * Keywords are tried in order and the first non-empty digit value wins; returns null if none is
   * found.
   */
  private static String findMeetingPasswordInRange(String text, Range range, boolean searchBackward) {
    String[] keywords = new String[] { "meeting password:", "password:" };

    for (String keyword : keywords) {
      String result = findMeetingPasswordInRange(text, range, keyword, searchBackward);
      if (!TextUtils.isEmpty(result)) {
        return result;
      }
    }

    return null;
  }

  // Search within range for the keyword and continue with each further occurrence
  // of the keyword until a numeric value follows it
  private static String findMeetingPasswordInRange(String text, Range range, String keyword, boolean searchBackward) {
    Range foundRange = ConferenceTextUtils.rangeOfString(text, keyword, range, searchBackward, true);
    boolean keepSearching = (foundRange != null);
    while (keepSearching) {
      StringScanner scanner = new StringScanner(text);
      scanner.setScanLocation(foundRange.end);
      scanner.scanCharactersFromSet(ConferenceTextUtils.PRE_CODE_SET, false);
      // An empty value passes isDigitsOnly and is returned, which the caller treats as not found
      // before moving on to the next keyword.
      String numericValue = scanner.scanCharactersFromSet(ConferenceTextUtils.PRE_CODE_SET, true);
      if (TextUtils.isDigitsOnly(numericValue)) {
        return numericValue;
      }

      // Move range to search for next access code
      keepSearching = false;
      if (searchBackward) {
        range = Range.makeRange(range.start, foundRange.start);
        // When searching backward, the text is truncated before the found keyword and the range
        // end moves to its start.
        text = text.substring(0, foundRange.start);
        foundRange = ConferenceTextUtils.rangeOfString(text, keyword, range, true, true);
        if (foundRange != null) {
          keepSearching = true;
        }
      } else {
        // Forward search rebases the range on the shortened text: with range 0 to 100 and a
        // keyword ending at 30, the text becomes the part from 30 and the range becomes 0 to 70.
        range = Range.makeRange(0, range.end - foundRange.end);
        text = text.substring(foundRange.end);
        // Start search from end of found token
        foundRange = ConferenceTextUtils.rangeOfString(text, keyword, range, false, true);
        if (foundRange != null) {
          keepSearching = true;
        }
      }
    }

    return null;
  }

  /**
   * Removes at most one trailing '#', so "1234##" becomes "1234#".
   */
  private static String removeLastHashSymbol(String potentialPin) {
    if (!TextUtils.isEmpty(potentialPin) && potentialPin.charAt(potentialPin.length() - 1) == '#') {
      return potentialPin.substring(0, potentialPin.length() - 1);
    }

    return potentialPin;
  }

  /**
   * Joins consecutive digit words separated by a single whitespace character into one passcode. A
   * longer run of separators or a non-digit word ends it, and it is kept only if it has at least 4
   * characters. For example, "1234 5678  999 abc" yields "12345678", while "999" is dropped
   * because it has only 3 digits.
   */
  private static List<String> findPossiblePasscodesInRange(String text, Range range) {
    List<String> possiblePasscodes = new ArrayList<>();

    String subString = text.substring(range.start, range.end);
    StringScanner scanner = new StringScanner(subString);
    scanner.scanCharactersFromSet(ConferenceTextUtils.WHITESPACE_NEWLINE_SET, false);
    StringBuilder passcode = new StringBuilder();
    while (!scanner.atEnd()) {
      // Strip a trailing '#' from the word.
      String pin = scanner.scanCharactersFromSet(ConferenceTextUtils.WHITESPACE_NEWLINE_SET, true);
      pin = removeLastHashSymbol(pin);
      if (TextUtils.isDigitsOnly(pin)) {
        passcode.append(pin);
        // More than one separator ends the current passcode
        String spaces = scanner.scanCharactersFromSet(ConferenceTextUtils.WHITESPACE_NEWLINE_SET, false);
        if (spaces.length() > 1) {
          if (passcode.length() >= MIN_ACCESS_CODE_SIZE) {
            possiblePasscodes.add(passcode.toString());
          }
          passcode = new StringBuilder();
        }
      } else {
        scanner.scanCharactersFromSet(ConferenceTextUtils.WHITESPACE_NEWLINE_SET, false);
        if (passcode.length() > 0) {
          if (ConferenceTextUtils.countDecimalChars(passcode.toString()) >= MIN_ACCESS_CODE_SIZE) {
            possiblePasscodes.add(passcode.toString());
          }
          passcode = new StringBuilder();
        }
      }
    }

    if (passcode.length() > 0 && ConferenceTextUtils.countDecimalChars(passcode.toString()) >= MIN_ACCESS_CODE_SIZE) {
      possiblePasscodes.add(passcode.toString());
    }

    return possiblePasscodes;
  }

  /**
   * Returns only pins of type PARTICIPANT_CODE, in pin order; possible codes are left out.
   */
  public List<String> getParticipantCodes() {
    List<String> participantCodes = new ArrayList<>();
    for (ConferencePin conferencePin: mPins) {
      if (conferencePin.getType() == ConferencePin.PARTICIPANT_CODE) {
        participantCodes.add(conferencePin.getNumber());
      }
    }

    return participantCodes;
  }

  // Returns a list of phone numbers that can be used to dial current conference.
  public List<String> getDialNumbers() {
    // With exactly one participant code the result is a single string using comma pauses, e.g.
    // number "5551234567", code "987654" and password "1111" give "5551234567,,,,987654#,,,1111#".
    List<String> participantCodes = getParticipantCodes();

    List<String> dialNumbers = new ArrayList<>();
    // Single participant code: dial the code and the password, if present, in one string
    if (participantCodes.size() == 1) {
      String dialString = mPhoneNumber + ",,,," + participantCodes.get(0) + '#';
      if (!TextUtils.isEmpty(mPassword)) {
        dialString += ",,," + mPassword + '#';
      }

      dialNumbers.add(dialString);
      return dialNumbers;
    }

    // Otherwise the plain number comes first, followed by the number plus each pin, including
    // possible codes; the password is not appended in this branch.
    dialNumbers.add(mPhoneNumber);

    for (ConferencePin conferencePin: mPins) {
      String dialString = mPhoneNumber + ",,,," + conferencePin.getNumber() + '#';
      dialNumbers.add(dialString);
    }

    return dialNumbers;
  }

  /**
   * With pins, getDialNumbers returns exactly one entry only for a single participant code, which
   * is dialed directly unless the confirmation preference is set. Several entries always open the
   * chooser, and a conference without pins dials the full path or the number.
   */
  public void startConference(final Context context) {
    boolean showDialog = Holder.get(CommonComponent.class).preferences().isShowSingleDialingConfirmation();
    List<String> dialNumbers = new ArrayList<>();

    if (mPins != null && !mPins.isEmpty()) {
      dialNumbers = getDialNumbers();
    }

    if (showDialog || (dialNumbers.size() > 1)) {
      showConferenceDialog(context, dialNumbers);
    } else if (dialNumbers.size() == 1){
      dialNumber(context, dialNumbers.get(0));
    } else {
      // No pins: dial the plain number or the full path.
      dialNumber(context, getPhoneNumberForSingleChoice());
    }
  }

  private void showConferenceDialog(final Context context, final List<String> dialNumbers) {
    // The adapter wraps this same list, so the fallback entry added below still appears in the
    // dialog, and the clicked position indexes the list directly.
    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dialNumbers);

    if (dialNumbers.isEmpty()) {
      dialNumbers.add(getPhoneNumberForSingleChoice());
    }

    new AlertDialog.Builder(context).setAdapter(
            arrayAdapter, (dialog, which) -> dialNumber(context, dialNumbers.get(which)))
      .setTitle(R.string.conference_call)
      .show();
  }

  /**
   * ACTION_CALL places the call without a dialer screen and needs CALL_PHONE; without that
   * permission only a toast is shown. FLAG_ACTIVITY_NEW_TASK allows starting the call from a
   * non-activity context.
   */
  public void dialNumber(Context context, String dialNumber) {
    Intent intent = new Intent(Intent.ACTION_CALL);
    intent.setData(Uri.fromParts("tel", dialNumber, null));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
      context.startActivity(intent);
    } else {
      Toast.makeText(context, context.getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
    }
  }

  public static final Creator<Conference> CREATOR = new Creator<Conference>() {
    @Override
    public Conference createFromParcel(Parcel parcel) {
      return new Conference(parcel);
    }

    @Override
    public Conference[] newArray(int size) {
      return new Conference[size];
    }
  };

  /**
   * Reads the fields in the order writeToParcel writes them; if the pin array was written as null,
   * mPins stays null.
   */
  public Conference(Parcel parcel) {
    mPhoneNumber = parcel.readString();
    mPassword = parcel.readString();
    mFullConferencePath = parcel.readString();
    Parcelable[] parcelables = parcel.readParcelableArray(ConferencePin.class.getClassLoader());

    if (parcelables != null) {
      mPins = new LinkedHashSet<>();

      for (Parcelable parcelable : parcelables) {
        mPins.add(((ConferencePin) parcelable));
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Used when there are no pins: the full dial path if one was parsed, otherwise the plain number.
   */
  public String getPhoneNumberForSingleChoice() {
    return TextUtils.isEmpty(mFullConferencePath) ? mPhoneNumber : mFullConferencePath;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(mPhoneNumber);
    parcel.writeString(mPassword);
    parcel.writeString(mFullConferencePath);

    // A null array is written as well, so the reader always finds the pins entry.
    parcel.writeParcelableArray(mPins != null ? mPins.toArray(new ConferencePin[mPins.size()]) : null, flags);
  }

  @Override
  public String toString() {
    return "Conference{" +
            "mPhoneNumber='" + mPhoneNumber + '\'' +
            ", mPins=" + mPins +
            ", mPassword='" + mPassword + '\'' +
            ", mFullConferencePath='" + mFullConferencePath + '\'' +
            '}';
  }

  /**
   * A pin number with a type; equality uses both, so the same number stored as a participant code
   * and as a possible code counts as two pins in a set.
   */
  public static class ConferencePin implements Parcelable {
    static final int PARTICIPANT_CODE = 1;
    static final int POSSIBLE_CODE = 2;

    private String mNumber;
    // Participant Code: PARTICIPANT_CODE
    // Possible Code: POSSIBLE_CODE
    private int mType;

    ConferencePin(String pin, int type) {
      mNumber = pin;
      mType = type;
    }

    /**
     * Reads the number and then the type, matching the order in writeToParcel.
     */
    ConferencePin(Parcel parcel) {
      mNumber = parcel.readString();
      mType = parcel.readInt();
    }

    public int getType() {
      return mType;
    }

    public String getNumber() {
      return mNumber;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((mNumber == null) ? 0 : mNumber.hashCode());
      result = prime * result + mType;
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      ConferencePin other = (ConferencePin) obj;
      if (mNumber == null) {
        if (other.mNumber != null)
          return false;
      } else if (!mNumber.equals(other.mNumber))
        return false;
      if (mType != other.mType)
        return false;
      return true;
    }

    public static final Creator<ConferencePin> CREATOR = new Creator<ConferencePin>() {
      @Override
      public ConferencePin createFromParcel(Parcel parcel) {
        return new ConferencePin(parcel);
      }

      @Override
      public ConferencePin[] newArray(int size) {
        return new ConferencePin[size];
      }
    };

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(mNumber);
      parcel.writeInt(mType);
    }

    @Override
    public String toString() {
      return "ConferencePin{" +
              "mNumber='" + mNumber + '\'' +
              ", mType=" + mType +
              '}';
    }
  }
}
