/*
 * Keeps the email-classification configuration JSON in persistent storage, parses it lazily
 * through the configuration parser, and uses the resulting schema and markers to find
 * classification markers in subjects and headers and to build subject suffixes, header values and
 * body banners. For AU schemas a marker is detected with the regexes below: the 2018 variant is
 * used when the text contains ACCESS, or when it contains neither ACCESS nor DLM and the schema
 * version is AU_2018. For other schemas a marker is found by literally matching each config marker
 * rendered through a schema template. Found markers are kept in an LRU cache keyed by the searched
 * text. Saving new JSON clears both the parsed classification and that cache. Several public
 * methods read getSchema() without a null check, so callers must make sure hasClassification() is
 * true first.
 */
package com.elrero.classification;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.Collections2;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.androidcommon.utils.TextUtilities;
import com.elrero.classification.model.AU2018Replacement;
import com.elrero.classification.model.Au2018HeaderReplacement;
import com.elrero.classification.model.AuReplacement;
import com.elrero.classification.model.ClassificationMarker;
import com.elrero.classification.model.ClassificationSchema;
import com.elrero.classification.model.EmailClassification;
import com.elrero.classification.model.Replacement;
import com.elrero.logger.Logger;
import com.elrero.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassificationStore {

  /**
   * The first %s receives a CSS style string and the second the banner HTML; wrapBody formats this
   * template twice, once for the top banner and once for the bottom banner.
   */
  private static final String CLASSIFICATION_BODY_HEADER = "<div align=\"center\" dir=\"auto\"><span style=\"%s\">%s</span></div>";

  private static final Logger LOG = Logger.create(ClassificationStore.class);

  public static final String KEY_EMAIL_CLASSIFICATION_JSON = "email_classification_json";

  private static final String KEYWORD_DLM = "DLM";
  private static final String KEYWORD_ACCESS = "ACCESS";
  private static final String KEYWORD_CAVEAT = "CAVEAT";

  /**
   * Matches a comma with optional whitespace on either side, both when splitting marker content
   * and when joining the pattern parts.
   */
  private static final String SEPARATOR_REGEX = "\\s*,\\s*";
  /**
   * A single value: any run without whitespace, commas or square brackets, which may also be
   * empty.
   */
  private static final String TEXT_REGEX = "[^\\s,\\[\\]]*";
  /**
   * In all four patterns group 1 (EXTRACTION_GROUP) is the whole marker and group 2 is its SEC/DLM
   * part; in the 2018 patterns group 2 spans from SEC through the last ACCESS entry.
   */
  private static final int SEC_DLM_GROUP = 2;
  private static final String CAVEAT_KEY = "CAVEAT=";
  private static final String SEC_KEY = "SEC=";
  private static final String ACCESS_KEY = "ACCESS=";
  /**
   * Removes an ", EXPIRES=x, DOWNTO=y" segment, so "SEC=OFFICIAL, EXPIRES=x, DOWNTO=y, ACCESS=z"
   * becomes "SEC=OFFICIAL, ACCESS=z" when used as a title.
   */
  private static final String EXPIRES_REGEXP = "(" + SEPARATOR_REGEX + "EXPIRES=" + TEXT_REGEX +
                                               SEPARATOR_REGEX + "DOWNTO=" + TEXT_REGEX +
                                               ")";
  /**
   * Its templates have no space after the comma, so the output can be compared directly with the
   * whitespace-stripped group 2 in findMarkerWithPattern.
   */
  private static final Replacement BARE_REPLACEMENT = new Replacement(
      SEC_KEY + "$sec$," + KEYWORD_DLM + "=$dlm$", KEYWORD_DLM + "=$dlm$", SEC_KEY + "$sec$");
  /**
   * The same templates with ", " as the joiner; replaceWithPattern uses them to write readable
   * text back into an existing marker.
   */
  private static final Replacement NICE_REPLACEMENT = new Replacement(
      SEC_KEY + "$sec$" + ", " + KEYWORD_DLM + "=$dlm$", KEYWORD_DLM + "=$dlm$",
      SEC_KEY + "$sec$");
  private static final int EXTRACTION_GROUP = 1;

  /**
   * In "VER=v, NS=gov.au, SEC=PROTECTED, DLM=Sensitive, ORIGIN=o", the first alternative
   * "SEC=PROTECTED" cannot reach ORIGIN, so the matcher backtracks to the third one and group 2
   * becomes "SEC=PROTECTED, DLM=Sensitive".
   */
  private static final Pattern AU_HEADER_PATTERN = Pattern.compile(
      "(" + "VER=" + TEXT_REGEX + SEPARATOR_REGEX   // Version
      + "NS=gov.au"
      + SEPARATOR_REGEX + "(" + SEC_KEY + TEXT_REGEX + "|" + KEYWORD_DLM + "=" + TEXT_REGEX + "|"
      + SEC_KEY + TEXT_REGEX + SEPARATOR_REGEX + KEYWORD_DLM + "=" + TEXT_REGEX + ")" // SEC/DLM
      + "(" + SEPARATOR_REGEX + "CAVEAT=" + TEXT_REGEX + ")*" // CAVEAT (multiple)
      + "(" + SEPARATOR_REGEX + "EXPIRES=" + TEXT_REGEX + SEPARATOR_REGEX + "DOWNTO=" + TEXT_REGEX
      + ")?" // EXPIRES
      + "(" + SEPARATOR_REGEX + "NOTE=" + TEXT_REGEX + ")?" // NOTE
      + SEPARATOR_REGEX + "ORIGIN=" + TEXT_REGEX // ORIGIN
      + ")");
  /**
   * For "Hi [SEC=PROTECTED, DLM=Sensitive]", group 1 is the bracketed text including the brackets
   * and group 2 is "SEC=PROTECTED, DLM=Sensitive".
   */
  private static final Pattern AU_SUBJECT_PATTERN = Pattern.compile(
      "(\\[\\s*" // [
      + "(SEC=" + TEXT_REGEX + "|" + KEYWORD_DLM + "=" + TEXT_REGEX + "|" + SEC_KEY + TEXT_REGEX
      + SEPARATOR_REGEX + KEYWORD_DLM + "=" + TEXT_REGEX + ")" // SEC/DLM
      + "(" + SEPARATOR_REGEX + CAVEAT_KEY + TEXT_REGEX + ")*" // CAVEAT (multiple)
      + "(" + SEPARATOR_REGEX + "EXPIRES=" + TEXT_REGEX + SEPARATOR_REGEX + "DOWNTO=" + TEXT_REGEX
      + ")?" // EXPIRES
      + "\\s*])" // ]
  );


  /**
   * Here SEC is required and DLM is not accepted; NOTE and ORIGIN lie outside group 2, so
   * rewriting group 2 leaves them untouched.
   */
  private static final Pattern AU_HEADER_PATTERN_2018 = Pattern.compile(
      "(" + "VER=" + TEXT_REGEX + SEPARATOR_REGEX   // Version
      + "NS=gov.au" + SEPARATOR_REGEX + "(" +
      "(" + SEC_KEY + TEXT_REGEX + ")" + // SEC
      "(" + SEPARATOR_REGEX + CAVEAT_KEY + TEXT_REGEX + ")*" // CAVEAT (multiple)
      + "(" + SEPARATOR_REGEX + "EXPIRES=" + TEXT_REGEX + SEPARATOR_REGEX + "DOWNTO=" + TEXT_REGEX
      + ")?" // EXPIRES
      + "(" + SEPARATOR_REGEX + ACCESS_KEY + TEXT_REGEX + ")*" // ACCESS (multiple)
      + ")"
      + "(" + SEPARATOR_REGEX + "NOTE=" + TEXT_REGEX + ")?" // NOTE
      + SEPARATOR_REGEX + "ORIGIN=" + TEXT_REGEX // ORIGIN
      + ")");

  /**
   * For "[SEC=OFFICIAL:Sensitive, ACCESS=Legal-Privilege]", group 2 is the text inside the
   * brackets, and findMarkerWithPatternAU2018 splits it into parts.
   */
  private static final Pattern AU_SUBJECT_PATTERN_2018 = Pattern.compile(
      "(\\[\\s*" // [
      + "(" +
      "(" + SEC_KEY + TEXT_REGEX + ")" // SEC
      + "(" + SEPARATOR_REGEX + CAVEAT_KEY + TEXT_REGEX + ")*" // CAVEAT (multiple)
      + "(" + SEPARATOR_REGEX + "EXPIRES=" + TEXT_REGEX + SEPARATOR_REGEX + "DOWNTO=" + TEXT_REGEX
      + ")?" // EXPIRES
      + "(" + SEPARATOR_REGEX + ACCESS_KEY + TEXT_REGEX + ")*" // ACCESS (multiple)
      + ")"
      + "\\s*])" // ]
  );

  final private PersistentStorage mPersistentStorage;
  final private ClassificationConfigParser mParser;

  /**
   * The parsed configuration; null means either not parsed yet or parsed to nothing, and in the
   * latter case get() parses again on every call.
   */
  private EmailClassification mEmailClassification;
  /**
   * Starts with "," as the last argument; initNiceReplacement2018 replaces it with a ", " version
   * once JSON with a schema has been saved.
   */
  private Replacement NICE_REPLACEMENT_2018 = new AU2018Replacement(
      SEC_KEY + "$sec$" + ", " + CAVEAT_KEY + "$caveat$" + ", " + ACCESS_KEY + "$dlm$",
      SEC_KEY + "$sec$" + ", " + CAVEAT_KEY + "$caveat$",
      SEC_KEY + "$sec$" + ", " + ACCESS_KEY + "$dlm$", SEC_KEY + "$sec$", ",");

  public ClassificationStore(@NonNull PersistentStorage persistentStorage,
      @NonNull ClassificationConfigParser parser) {
    mPersistentStorage = persistentStorage;
    mParser = parser;
  }

  @Nullable
  public String getEmailClassificationJson() {
    // Returns null when nothing has been saved, and parsingResult then passes that null to the
    // parser.
    return mPersistentStorage.getString(KEY_EMAIL_CLASSIFICATION_JSON, null);
  }

  /**
   * Changing the JSON makes both the parsed classification and every cached marker out of date, so
   * both are cleared before anything reads them again.
   */
  public void setEmailClassificationJson(@Nullable String emailClassificationJson) {
    mPersistentStorage.save(KEY_EMAIL_CLASSIFICATION_JSON, emailClassificationJson);

    mEmailClassification = null; // flush mEmailClass
    markerCache.evictAll();
    if (emailClassificationJson != null) {
      // getSchema() forces a fresh parse of the JSON just saved; the 2018 template is rebuilt only
      // when that parse produces a schema.
      if (getSchema() != null) {
        initNiceReplacement2018();
      }
    }
  }

  private void initNiceReplacement2018() {
    NICE_REPLACEMENT_2018 = new AU2018Replacement(
        SEC_KEY + "$sec$" + ", " + CAVEAT_KEY + "$caveat$" + ", " + ACCESS_KEY + "$dlm$",
        SEC_KEY + "$sec$" + ", " + CAVEAT_KEY + "$caveat$", SEC_KEY + "$sec$" + ", " + ACCESS_KEY +
                                                            "$dlm$", SEC_KEY + "$sec$", ", ");
  }


  /**
   * Lazily parses and memoizes the configuration.
   */
  @Nullable
  private EmailClassification get() {
    if (mEmailClassification == null) {
      mEmailClassification = parsingResult().getClassification();
    }
    return mEmailClassification;
  }

  @Nullable
  public ClassificationSchema getSchema() {
    return (get() == null) ? null : get().getSchema();
  }

  /**
   * Parses the stored JSON again on every call; only get() keeps the result.
   */
  public ClassificationConfigParser.ParsingResult parsingResult() {
    return mParser.parse(getEmailClassificationJson());
  }

  @NonNull
  public List<ClassificationMarker> getMarkers() {
    List<ClassificationMarker> markers = new ArrayList<>();
    if (hasClassification()) {
      markers.addAll(get().getMarkers());
    }

    return markers;
  }

  @NonNull
  public List<ClassificationMarker> getReplyMarkers(@Nullable final ClassificationMarker parent) {
    List<ClassificationMarker> markers = new ArrayList<>();
    if (hasClassification()) {
      if (parent == null || parent.hasEmptySecAndDlm()) {
        markers.addAll(getMarkers());
      } else {
        markers.addAll(buildReplyMarkers(parent));
      }
    }

    return markers;
  }

  /**
   * Relies on the config markers being listed in order; the reply options are the first marker
   * whose SEC equals the parent's SEC plus every marker after it. With markers [UNOFFICIAL,
   * OFFICIAL, PROTECTED] and parent SEC OFFICIAL, index stops at 1 and OFFICIAL and PROTECTED
   * remain. If no SEC matches, index ends at size() and the list is empty.
   */
  private List<ClassificationMarker> buildReplyMarkers(@NonNull final ClassificationMarker parent) {
    final String parentSec = TextUtilities.nonNull(parent.getSec());
    List<ClassificationMarker> markers = get().getMarkers();

    // Search for the parent's SEC among the config markers (index)
    int index;
    for (index = 0; index < markers.size(); index++) {
      if (parentSec.equals(markers.get(index).getSec())) {
        break;
      }
    }

    // getSchema() is non-null here because the only caller has already checked
    // hasClassification().
    boolean lockDlm = getSchema().isLockDlm();

    // From the parent's SEC marker to the end
    List<ClassificationMarker> replyMarkers = new ArrayList<>();
    for (; index < markers.size(); index++) {
      ClassificationMarker configMarker = markers.get(index);
      if (lockDlm) {
        ClassificationMarker marker = buildReplyMarker(configMarker, parent);
        if (marker != null) {
          replyMarkers.add(marker);
        }
      } else {
        replyMarkers.add(configMarker);
      }
    }
    return replyMarkers;
  }

  /**
   * Returns null to drop a config marker that cannot carry the parent's accesses. If the config
   * marker has no accesses and the parent's include "", the marker is built with none. Otherwise
   * the config accesses must contain every parent access, ignoring case: config {Legal-Privilege,
   * Cabinet} with parent {legal-privilege} is kept with the parent's own spelling, while parent
   * {Cabinet, X} yields null.
   */
  private ClassificationMarker buildReplyMarker(ClassificationMarker configMarker,
      ClassificationMarker parent) {

    if (configMarker.getAccesses().isEmpty() && parent.getAccesses().contains("")) {
      return ClassificationUtil.INSTANCE.buildMarker(configMarker, getSchema(),
          Collections.<String>emptyList(), configMarker.getCaveats());

    } else {
      // Collections2.transform gives lazy lower-cased views, so the subset test below ignores case
      // without copying either list.
      Collection<String> lcConfigAccesses = Collections2.transform(configMarker.getAccesses(),
          String::toLowerCase);
      Collection<String> lcParentAccesses = Collections2.transform(parent.getAccesses(),
          String::toLowerCase);
      if (lcConfigAccesses.containsAll(lcParentAccesses)) {
        // the config marker holds every access of the parent
        return ClassificationUtil.INSTANCE.buildMarker(configMarker, getSchema(),
            parent.getAccesses(), configMarker.getCaveats());
      }
      return null;
    }
  }

  public boolean isMultiSelectAccess() {
    // The access field is configured under the name "dlm"; the 2018 templates likewise fill
    // ACCESS= from the $dlm$ placeholder.
    return getMultiSelectFields().contains("dlm");
  }

  public boolean isMultiSelectCaveat() {
    return getMultiSelectFields().contains("caveat");
  }

  /**
   * Requires a loaded schema, as do isLockDlm, getTextRequired and getTextAlert.
   */
  private List<String> getMultiSelectFields() {
    return getSchema().getMultiSelectFields();
  }

  public boolean isLockDlm() {
    return getSchema().isLockDlm();
  }

  public boolean hasClassification() {
    return get() != null;
  }

  /**
   * All three AU version strings count as AU; only AU_2018 and AU_2012 have their own checks
   * below.
   */
  public boolean isAu() {
    final String version = getVersion();
    return (
        hasClassification() && ("AU".equals(version) || "AU_2012".equals(version)
                                || "AU_2018".equals(version)));
  }

  public boolean isAu2018Version() {
    return hasClassification() && "AU_2018".equals(getVersion());
  }

  public boolean isAu2012Version() {
    return hasClassification() && "AU_2012".equals(getVersion());
  }

  @Nullable
  public String getVersion() {
    return (get() != null) ? get().getSchema().getVersion() : null;
  }

  @Nullable
  public ClassificationMarker getDefaultMarker() {
    if (!hasClassification()) {
      return null;
    } else {
      return getSchema().getDefaultMarker();
    }
  }

  public String getTextRequired() {
    return getSchema().getTextRequired();
  }

  public String getTextAlert() {
    return getSchema().getTextAlert();
  }

  @Nullable
  public ClassificationMarker findMarkerIn(@Nullable String subject, @Nullable String xHeader) {
    ClassificationMarker classificationMarker = findMarkerInHeader(xHeader);
    if (classificationMarker == null) {
      return findMarkerInSubject(subject);
    }
    return classificationMarker;
  }

  @Nullable
  public ClassificationMarker findMarkerInHeader(@Nullable String xHeader) {
    return findMarker(xHeader, AU_HEADER_PATTERN, AU_HEADER_PATTERN_2018,
        getSchemaHeaderValue());
  }


  @Nullable
  public ClassificationMarker findMarkerInSubject(@Nullable String subject) {
    return findMarker(subject, AU_SUBJECT_PATTERN, AU_SUBJECT_PATTERN_2018,
        getSchemaSubjectSuffix());
  }

  /**
   * Used only on the non-AU exact-match path of findMarker.
   */
  @Nullable
  private Replacement getSchemaHeaderValue() {
    return (getSchema() != null && getSchema().getHeader() != null)
        ? getSchema().getHeader().getValue() : null;
  }

  @Nullable
  private Replacement getSchemaSubjectSuffix() {
    return getSchema() != null ? getSchema().getSubjectSuffix() : null;
  }

  /**
   * The cache is keyed by the text alone and not by the patterns, so the same text searched as a
   * header and as a subject shares one entry. A null result is not cached, so text without a
   * marker is scanned again on every call. Null or empty text, or no loaded classification, gives
   * null.
   */
  @Nullable
  public ClassificationMarker findMarker(@Nullable String string, Pattern patternAu,
      Pattern patternAu2018,
      @Nullable Replacement replacement) {
    if (hasClassification() && !TextUtils.isEmpty(string)) {
      ClassificationMarker classificationMarker = markerCache.get(string);

      if (classificationMarker != null) {
        return classificationMarker;
      } else {
        // For an AU schema, detection by content comes first, so text containing "ACCESS" takes
        // the 2018 path.
        if (isAu() && isAU2018(string)) {
          classificationMarker = findMarkerWithPatternAU2018(string, patternAu2018);
        } else if (isAu()) {
          classificationMarker = findMarkerWithPattern(string, patternAu);
        } else { if (replacement != null) {
            classificationMarker = findExactMatch(string, replacement);
          } }

        if (classificationMarker != null) {
          markerCache.put(string, classificationMarker);
        }

        return classificationMarker;
      }
    }

    return null;
  }

  /**
   * The checks are case-sensitive and ACCESS wins over DLM: "[SEC=OFFICIAL, ACCESS=x]" is 2018,
   * "[SEC=PROTECTED, DLM=y]" is not, and a plain "[SEC=OFFICIAL]" follows the schema version.
   */
  private boolean isAU2018(@NonNull String htmlContent) {
    if (htmlContent.contains(KEYWORD_ACCESS)) {
      return true;
    } else if (htmlContent.contains(KEYWORD_DLM)) {
      return false;
    } else {
      return isAu2018Version();
    }
  }

  @Nullable
  private ClassificationMarker findExactMatch(String string, final Replacement replacement) {
    if (replacement == null) {
      return null;
    } else {
      ClassificationMarker bestMatch = null;
      int previousMarkerId = Integer.MIN_VALUE;

      List<ClassificationMarker> markers = getMarkers();
      for (ClassificationMarker marker : markers) {
        Matcher currentMatcher = Pattern.compile(Pattern.quote(replacement.apply(marker)))
            .matcher(string);
        int currentMarkerId = TextUtilities.nonNull(marker.getId()).length();
        if (currentMatcher.find() && currentMarkerId > previousMarkerId) {
          previousMarkerId = currentMarkerId;
          // The result is built from the text that actually matched together with the config
          // marker.
          bestMatch = new ClassificationMarker(currentMatcher.group(), marker);
        }
      }
      return bestMatch;
    }
  }

  /**
   * Strips a key prefix the caller has already checked with startsWith, so "SEC=OFFICIAL" with
   * SEC_KEY gives "OFFICIAL".
   */
  private String getValue(String sec, String key) {
    return sec.substring(key.length());
  }

  @Nullable
  private ClassificationMarker findMarkerWithPatternAU2018(String string, Pattern pattern) {
    Matcher matcher = pattern.matcher(string);
    if (matcher.find()) {
      String markerString = matcher.group(EXTRACTION_GROUP);
      String markerContent = matcher.group(SEC_DLM_GROUP);
      if (TextUtils.isEmpty(markerString) || TextUtils.isEmpty(markerContent)) {
        LOG.e("Classification marker not found");
        return null;
      }

      String[] split = markerContent.split(SEPARATOR_REGEX);
      ClassificationMarker clMarker = new ClassificationMarker();
      clMarker.setIsAu2018(true);
      clMarker.setSec("");
      clMarker.setId(markerString);
      for (String marker : split) {
        if (marker.startsWith(SEC_KEY)) {
          clMarker.setSec(getValue(marker, SEC_KEY));
        } else if (marker.startsWith(ACCESS_KEY)) {
          clMarker.addAccesses(getValue(marker, ACCESS_KEY));
        } else if (marker.startsWith(CAVEAT_KEY)) {
          clMarker.addCaveats(getValue(marker, CAVEAT_KEY));
        }
      }

      List<ClassificationMarker> markers = get().getMarkers();
      for (ClassificationMarker configMarker : markers) {
        if (ClassificationUtilKt.isChild(configMarker, clMarker, false)) {
          LOG.d("Found marker in our markers");
          clMarker.setTitle(
              ClassificationUtil.INSTANCE.buildMarkerTitle(configMarker, getSchema(), clMarker));
          clMarker.setDescription(configMarker.getDescription());
          return clMarker;
        }
      }

      LOG.e("Marker not from config");
      clMarker.setSec("");
      clMarker.setAccesses(Collections.<String>emptyList());
      clMarker.setCaveats(Collections.<String>emptyList());
      clMarker.setTitle(markerContent.replaceAll(EXPIRES_REGEXP, ""));

      return clMarker;
    } else {
      LOG.w("Marker not found");
      return null;
    }
  }

  @Nullable
  private ClassificationMarker findMarkerWithPattern(String string, Pattern pattern) {
    Matcher matcher = pattern.matcher(string);
    if (matcher.find()) {
      // All whitespace is removed, including any inside values, so "SEC=PROTECTED, DLM=Sensitive"
      // becomes "SEC=PROTECTED,DLM=Sensitive" to compare with BARE_REPLACEMENT output.
      final String found = matcher.group(2).replaceAll("[\\s]*", "");
      List<ClassificationMarker> markers = get().getMarkers();
      for (ClassificationMarker marker : markers) {
        String replaced = BARE_REPLACEMENT.apply(marker);
        if (replaced.equals(found)) {
          LOG.d("Found marker in our markers");
          return new ClassificationMarker(matcher.group(EXTRACTION_GROUP), marker);
        }
      }

      // A marker that is not in the config still comes back, carrying the raw SEC/DLM text as its
      // title, so callers can show it.
      ClassificationMarker notCommonMarker = new ClassificationMarker(
          matcher.group(EXTRACTION_GROUP));
      notCommonMarker.setTitle(matcher.group(SEC_DLM_GROUP));
      LOG.w("No such marker in out list: " + notCommonMarker);
      return notCommonMarker;
    } else {
      return null;
    }
  }

  /**
   * Keeps the surrounding text of an existing marker, such as the brackets or the VER/NS/ORIGIN
   * fields, and swaps only group 2 for the subject marker rendered through the readable template.
   * String.replace rewrites every occurrence of that text. The template is chosen by the form of
   * the initial string, not by the subject marker.
   */
  private String replaceWithPattern(@NonNull String initialString, Pattern pattern,
      @NonNull ClassificationMarker subject) {
    Matcher matcher = pattern.matcher(initialString);
    if (matcher.find()) {
      Replacement replacement = isAU2018(initialString) ? NICE_REPLACEMENT_2018 : NICE_REPLACEMENT;
      return initialString
          .replace(matcher.group(SEC_DLM_GROUP), replacement.apply(subject));
    } else {
      return initialString;
    }
  }

  @NonNull
  public String createSubjectSuffixFrom(ClassificationMarker from,
      @Nullable ClassificationMarker subject) {
    if (!hasClassification() || subject == null) {
      return "";
    }
    if (isAu()) {
      StringBuilder sb = new StringBuilder();
      sb.append(" ").append(replaceWithPattern(from.getId(),
          isAU2018(from.getId()) ? AU_SUBJECT_PATTERN_2018 : AU_SUBJECT_PATTERN, subject));
      return sb.toString();
    } else {
      return createSubjectSuffix(subject);
    }
  }

  @NonNull
  public String getHeaderValueFrom(ClassificationMarker from, @Nullable ClassificationMarker subj) {
    if (!hasClassification()) {
      return "";
    }
    if (isAu()) {
      // The AU header value is rebuilt from from's id just as the subject suffix is; other schemas
      // render subj with no extra value.
      return replaceWithPattern(from.getId(),
          isAU2018(from.getId()) ? AU_HEADER_PATTERN_2018 : AU_HEADER_PATTERN, subj);
    } else {
      return getHeaderValue(subj, null);
    }
  }

  public String removeMarkerFromSubject(String subject) {
    final ClassificationMarker marker = findMarkerInSubject(subject);
    // Removes every occurrence of the marker id and trims the result; text without a marker is
    // returned unchanged.
    return (marker != null) ? subject.replace(marker.getId(), "").trim() : subject;
  }

  public String removeMarkerFromCalendarDescription(String description) {
    ClassificationMarker marker = findMarkerInSubject(description);
    if (marker == null) {
      return description;
    } else {
      String id = marker.getId();
      if (id == null) {
        return description;
      }
      // Unlike removeMarkerFromSubject, only the last occurrence is removed and the rest of the
      // text is not trimmed.
      final int lastIndexOfReplace = description.lastIndexOf(id);
      if (lastIndexOfReplace >= 0) {
        description = (new StringBuilder(description))
            .replace(lastIndexOfReplace, lastIndexOfReplace + id.length(), "").toString();
      }
      return description;
    }
  }

  @NonNull
  public String createSubjectSuffix(@Nullable ClassificationMarker subj) {
    if (!hasClassification() || subj == null) {
      return "";
    } else {
      Replacement replacement = getSchema().getSubjectSuffix();
      if (replacement != null) {
        // The leading space matches createSubjectSuffixFrom, so either result can be appended in
        // the same way.
        return " " + replacement.apply(subj);
      } else {
        return "";
      }
    }
  }

  /**
   * A non-null marker requires a loaded schema, and likewise in getBottomOfBody.
   */
  private String getTopOfBody(@Nullable ClassificationMarker clMark) {
    return (clMark == null) ? "" : getSchema().getTopOfBody().apply(clMark);
  }

  private String getBottomOfBody(@Nullable ClassificationMarker clMark) {
    return (clMark == null) ? "" : getSchema().getBottomOfBody().apply(clMark);
  }

  @NonNull
  public String getHeader() {
    if (hasClassification() && getSchema().getHeader() != null) {
      return getSchema().getHeader().getName();
    } else {
      return "";
    }
  }

  @NonNull
  public String getHeaderValue(@Nullable ClassificationMarker subj, String extra) {
    if (hasClassification() && subj != null) {
      if (getSchema().getHeader() != null) {
        Replacement replacement = getSchema().getHeader().getValue();
        if (replacement instanceof AuReplacement) {
          return ((AuReplacement) replacement).applyNew(subj, extra);
        } else if (replacement instanceof Au2018HeaderReplacement) {
          return ((Au2018HeaderReplacement) replacement).applyNew(subj, extra);
        } else if (replacement != null) {
          return replacement.apply(subj);
        }
      }
    }
    return "";
  }

  private String getBodyColor() {
    return getSchema().getBodyColor();
  }

  public String wrapBody(@Nullable ClassificationMarker subj, String body) {
    if (!hasClassification()) {
      return body;
    }

    // Color.RED is passed as the second argument to the color conversion; the result goes into the
    // span style of both banners.
    String color = Utils.toHtmlRgba(getBodyColor(), Color.RED);
    // Gives top banner, space, body, space, bottom banner. A null marker still wraps the body,
    // only with empty banners.
    return new StringBuilder().append(
        String.format(CLASSIFICATION_BODY_HEADER,
            color,
            getTopOfBody(subj))).append(" ").append(body).append(" ").append(
        String.format(CLASSIFICATION_BODY_HEADER,
            color,
            getBottomOfBody(subj)))
        .toString();
  }

  /**
   * Field initializers run before the constructor body, so the cache exists before any method uses
   * it even though it is declared last; it holds up to 100 markers and is cleared whenever the
   * JSON changes.
   */
  private final LruCache<String, ClassificationMarker> markerCache = new LruCache<>(100);
}
