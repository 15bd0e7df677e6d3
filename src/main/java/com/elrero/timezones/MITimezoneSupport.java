package com.elrero.timezones;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.elrero.androidcommon.utils.link.ConferenceTextUtils;
import com.elrero.androidcommon.utils.link.Range;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class MITimezoneSupport {

    private static final String TAG = MITimezoneSupport.class.getSimpleName();

    private final Set<String> availableIDs;

    // Cheap way to avoid creating DateTimeZone for every occurrence of the same zone.
    private final Map<String, DateTimeZone> timeZoneCache = new HashMap<>();

    public enum TimeZoneConverter
    {
        INSTANCE;

        MITimezoneSupport support = new MITimezoneSupport(DateTimeZone.getAvailableIDs());

        public TimeZone timezoneWithExchangeTimezone(String exchangeTimezone) {
            DateTimeZone timeZone = support.timezoneWithExchangeTimezone(exchangeTimezone);
            // TimeZone.getTimeZone gives GMT for an ID it does not know.
            return timeZone == null ? null : toTimeZone(timeZone);
        }

        TimeZone toTimeZone(DateTimeZone dateTimeZone) {
            return TimeZone.getTimeZone(dateTimeZone.getID());
        }
    }

    private MITimezoneSupport(Set<String> t) {
        availableIDs = t;
        timeZoneNames = new HashMap<String, String>();

        for (String iana : t) {
            int slashIdx = iana.lastIndexOf('/');
            if (slashIdx == -1) {
                continue;
            }

            String timezoneCity = iana.substring(slashIdx + 1);
            timezoneCity = foldName(timezoneCity);

            // Some time zones share city names with other time zones in different regions (e.g. Indianapolis).
            // For these, add these city names to the list of names to omit when checking a name for matching
            // because Exchange sometimes skips the timezones (e.g. New York rather than New York (US and Canada).
            if (timeZoneNames.get(timezoneCity) != null) {
                // sOmitWords is static, so every instance adds here. A city shared by several
                // zones can then never win a name match, and timeZoneNames keeps only the last ID
                // seen for it.
                sOmitWords.add(timezoneCity);
            }

            timeZoneNames.put(timezoneCity, iana);
        }
    }

    /**
     * Various transforms to help with comparison of saved city names with ones from IANA since Exchange often uses
     * a slightly different form of city name (Sao Paulo rather than Sao_Paulo for example).
     * A much better answer is not to depend on getting a city as it seems to be quite arbitrarily used.
     * @param name name to be transformed, could be city, region, or zone name
     * @return transformed name
     */
    String foldName(String name) {
        // Replace underscore with space, remove leading and trailing spaces.
        return name.replace("_", " ").trim();
    }

    /**
     * Convert an encoded exchange time zone into a DateTimeZone instance.
     * @param exchangeTimezone base64 encoded timezone definition
     * @return prospective DateTimeZone
     */
    public DateTimeZone timezoneWithExchangeTimezone(String exchangeTimezone) {
        // A null result is stored, but get cannot tell it from a missing key, so input that yields
        // no zone is decoded again on every call.
        DateTimeZone timeZone = timeZoneCache.get(exchangeTimezone);
        if(timeZone == null)
        {
            timeZone = timeZoneWithBase64String(exchangeTimezone);
            timeZoneCache.put(exchangeTimezone, timeZone);
        }

        return timeZone;
    }

    private DateTimeZone timeZoneWithBase64String(String exchangeTimezone) {
        MITimezoneInfo timeInfo = MITimezoneInfo.initWith(Base64.decode(exchangeTimezone, Base64.DEFAULT));
        if (timeInfo == null) {
            return null;
        }

        // Look for city names first as these are most repeatable. Note that daylightSavingName is used
        // even if StandardOnly.
        String timezoneCity = timeZoneNameFromExchangeName(timeInfo.daylightSavingName);
        if (!TextUtils.isEmpty(timezoneCity)) {
            return DateTimeZone.forID(timezoneCity);
        }
        timezoneCity = timeZoneNameFromExchangeName(timeInfo.standardName);
        if (!TextUtils.isEmpty(timezoneCity)) {
            return DateTimeZone.forID(timezoneCity);
        }

        { // if that doesn't work look for a match in sExchangeTimezoneNames
            timezoneCity = exchangeTimeZoneDictionaryEntryForExchangeName(timeInfo.daylightSavingName);
            if (!TextUtils.isEmpty(timezoneCity)) {
                return DateTimeZone.forID(timezoneCity);
            }
            timezoneCity = exchangeTimeZoneDictionaryEntryForExchangeName(timeInfo.standardName);
            if (!TextUtils.isEmpty(timezoneCity)) {
                return DateTimeZone.forID(timezoneCity);
            }
        }

        List<String> possibleTimeZoneNames = timezonesMatchingExchangeTimezoneInfo(timeInfo);
        if (possibleTimeZoneNames == null || possibleTimeZoneNames.isEmpty()) { // Now try making a match based on matching DSTs.
            Log.d(TAG, String.format("Failed to find timezones with matching DST rules for timezone: %s\n%s",
                    timeInfo.standardName, exchangeTimezone));
            return null;
        } else {
            if (possibleTimeZoneNames.size() == 1) {
                // well, who would have thought we'd find something this easily.
                return DateTimeZone.forID(possibleTimeZoneNames.get(0));
            } else {
                // "GMT Standard Time" with daylight saving: prefer one of the British Isles zones.
                if (TextUtils.equals(timeInfo.standardName, "GMT Standard Time") && timeInfo.hasDST()) {
                    // Checked in this order, so London wins when several are possible.
                    String[] cities = {"Europe/London", "Europe/Isle_of_Man", "Europe/Dublin"}; // important list of cities. Pick one.
                    for (String city : cities) {
                        if (possibleTimeZoneNames.contains(city)) {
                            return DateTimeZone.forID(city);
                        }
                    }
                }
                Log.d(TAG, String.format("Failed to find exact match for " +
                        "timezone: %s\n%s\nPossible matches: %s", timeInfo.standardName, exchangeTimezone, possibleTimeZoneNames));
                // No way to tell between any of the possible options, just pick a lucky one.
                // If GMT is among them, maybe that's the lucky one.
                if (possibleTimeZoneNames.contains("GMT")) {
                    return DateTimeZone.forID("GMT");
                } else {
                    return DateTimeZone.forID(possibleTimeZoneNames.get(0));
                }
            }
        }
    }

    /**
     * @return String containing timezone string for specified exchangeName (or null, if none is found).
     */
    String exchangeTimeZoneDictionaryEntryForExchangeName(String exchangeName) {
        // Dictionary keys are at most 32 characters. "(UTC-04:00) Atlantic Time (Canad" is a full
        // 32, so longer Exchange names are cut to match it.
        exchangeName = exchangeName.trim();
        exchangeName = exchangeName.substring(0, Math.min(32, exchangeName.length()));
        return sExchangeTimezoneNames.get(exchangeName);
    }

    /**
     * Get timezone name out of a time zone name extracted from exchange (e.g. Central Summer Time)
     */
    String timeZoneNameFromExchangeName(String exchangeName) {
        // Among cities of equal length, the first one in HashMap iteration order wins.
        exchangeName = foldName(exchangeName);

        // Finds the city with the longest name as that's least likely to be a false positive.
        String longest = null;

        for (String city : timeZoneNames.keySet()) {
            if (!sOmitWords.contains(city)
                    && stringContainsWord(exchangeName, city)
                    && (longest == null || city.length() > longest.length())) {
                longest = city;
            }
        }

        if (longest == null) {
            return null;
        } else {
            return timeZoneNames.get(longest);
        }
    }

    /**
     * Does a word search for word in string, where "search" means the word is surrounded by non-alphanumeric characters on both sides (or begins/ends the string)
     */
    boolean stringContainsWord(String s, String word) {
        Range r = ConferenceTextUtils.rangeOfString(s, word);
        // r.end is exclusive, so the character at r.end follows the match.
        if (r != null && (r.start == 0 || !ConferenceTextUtils.ALPHANUMERIC_SET.contains(s.charAt(r.start - 1)))
                && (r.end == s.length() || !ConferenceTextUtils.ALPHANUMERIC_SET.contains(s.charAt(r.end)))) {
            return true;
        } else {
            return false;
        }
    }

    List<String> timeZoneNamesWithGMTOffset(long gmtOffset) {
        List<String> zones = new ArrayList<String>();
        for (String s : availableIDs) {
            DateTimeZone timeZone = DateTimeZone.forID(s);
            // Only the standard offset at this instant is compared, so daylight saving is ignored
            // here.
            if (timeZone.getStandardOffset(DateTime.now().getMillis()) == gmtOffset) {
                zones.add(s);
            }
        }
        return zones;
    }

    /**
     * Counts transitions from January 1 of this year up to and including the first one in a later
     * year. A zone changing twice a year gives 3, and a zone with no transitions gives 0.
     */
    int numberOfDSTs(DateTimeZone tZone) {
        int ret = 0;
        DateTime date = DateTime.now();

        int year = date.getYear();

        date = date.withDate(date.getYear(), 1, 1);
        date = date.withTime(0, 0, 0, 0);

        while (true) {
            DateTime dateOfChange = date.withMillis(tZone.nextTransition(date.getMillis()));
            if (dateOfChange.getMillis() == date.getMillis()) {
                // That's all of them we suppose...
                break;
            }

            // Counts every transition found after a date in the current year, including the first one of the next year.
            ret++;

            date = dateOfChange;
            if (date.getYear() != year) {
                break;
            }
        }

        return ret;
    }

    private static List<String> sOmitWords = new ArrayList<String>();

    private Map<String, String> timeZoneNames;

    private static final Map<String, String> sExchangeTimezoneNames = new HashMap<String, String>();
    static {
        sExchangeTimezoneNames.put("(UTC+02:00) E. Europe", "Europe/Helsinki");
        sExchangeTimezoneNames.put("(UTC-04:00) Atlantic Time (Canad", "America/Blanc-Sablon");
        sExchangeTimezoneNames.put("(UTC+12:00) Petropavlovsk-Kamcha", "Asia/Kamchatka");
        sExchangeTimezoneNames.put("(UTC+02:00) Cairo", "Africa/Cairo");
    }
    static {
        sOmitWords.add("East");
        sOmitWords.add("West");
        sOmitWords.add("UTC");
        sOmitWords.add("South");
        sOmitWords.add("Samoa");
        sOmitWords.add("Central");
        sOmitWords.add("Eastern");
        sOmitWords.add("North");
    }

    List<String> timezonesMatchingExchangeTimezoneInfo(MITimezoneInfo t) {
        MITimezoneInfo.MSSystemTime daylightDate = t.daylightDate;
        MITimezoneInfo.MSSystemTime standardDate = t.standardDate;

        // The bias is in minutes and is negated to get Joda's sign. A bias of 300 gives
        // -18,000,000 ms.
        long gmtOffset = TimeUnit.MINUTES.toMillis(-t.bias);
        final List<String> zones = timeZoneNamesWithGMTOffset(gmtOffset);
        if (zones.isEmpty()) {
            Log.d(TAG, String.format("Failed to find timezones with bias %d, timezone name: %s", gmtOffset, t.standardName));
            return null;
        }

        DateTime currentDate = DateTime.now();
        DateTime newDate = DateTime.now();

        DateTime startDate = currentDate.minusYears(1);
        DateTime endDate = DateTime.now().plusYears(2);

        // We'll build a list of all the timezones in the system and determine how well they match
        Map<String, Integer> scores = new HashMap<String, Integer>();
        for (String zoneId : zones) {
            DateTimeZone tZone = DateTimeZone.forID(zoneId);
            int numberOfDSTs = numberOfDSTs(tZone);
            DateTime firstDateOfChange = nextTransition(tZone, newDate.getMillis());

            // We want a time change date that's far away from the current DST rule. This
            // avoids the ambiguity where adjacent DST rules can look similar with
            // small daylight saving bias changes. In no instance do we even want to
            // consider a rule that's less than 2 days away.
            if (firstDateOfChange != null) {
                // Skips to the change after the next one, plus one day, so the cutoff never sits
                // within a day of a change.
                firstDateOfChange = new DateTime(tZone.nextTransition(firstDateOfChange.getMillis()));
                firstDateOfChange = firstDateOfChange.plusDays(1);
            }

            DateTime deltaDate = DateTime.now().plusDays(151);
            DateTime deltaDate2 = DateTime.now().plusDays(151 + 90);

            if (firstDateOfChange != null && firstDateOfChange.isBefore(deltaDate.getMillis())) {
                // A regular two-changes-per-year zone counts 3 here, so only zones with at most
                // two remaining changes are pushed out to 151 days.
                if (numberOfDSTs <= 2) {
                    firstDateOfChange = deltaDate;
                }
            }

            if (firstDateOfChange != null) {
                // The cutoff is never later than 241 days from now.
                if (deltaDate2.isBefore(firstDateOfChange)) {
                    firstDateOfChange = deltaDate2;
                }
            }

            // Equal to startDate when the zone has no transition after one year ago.
            DateTime possibleDate = DateTime.now().withMillis(tZone.nextTransition(startDate.getMillis()));
            // We will consider the timezone if:
            //  - There are no daylight saving times associated with it and it has the
            // same daylight saving bias and standard date.
            //  - If there are daylight saving times, correspond to our past one within
            // two days and the location of the second rule change is at least 3 days
            // in the future.

            if (t.hasDST() == false) {
                // The loop stops at the first transition at or after now, which earns no score. It
                // also stops when transitions run out before now, and then the score is the whole
                // days since the last one. A zone with no transition since a year ago gets
                // Integer.MAX_VALUE and ranks first.
                if (!possibleDate.isEqual(startDate.toInstant())) {
                    // We compute in a loop to find the largest amount of time before today
                    // where there is no timezone shift. If we reach the end, then we
                    // weight it more than any timezone shift we find.
                    while (possibleDate.isBeforeNow()) {
                        DateTime newPossibleDate = newDate.withMillis(tZone.nextTransition(possibleDate.getMillis()));
                        if (newPossibleDate.isEqual(possibleDate.toInstant())) {
                            break;
                        }

                        possibleDate = newPossibleDate;
                    }
                    if (possibleDate.isBefore(newDate)) {
                        int score = (int) ((newDate.getMillis() - possibleDate.getMillis()) / TimeUnit.DAYS.toMillis(1));
                        scores.put(zoneId, score);
                    }
                } else {
                    scores.put(zoneId, Integer.MAX_VALUE);
                }
            } else if (!possibleDate.isEqual(startDate.toInstant())) {
                // This timezone has daylight savings time
                possibleDate = possibleDate.plusDays(1);

                // Make sure we're inside daylight saving time
                if (tZone.isStandardOffset(possibleDate.getMillis())) {
                    possibleDate = new DateTime(tZone.nextTransition(possibleDate.getMillis()));
                    possibleDate = possibleDate.plusDays(1);
                }

                int daylightOffset = getDaylightOffset(tZone, possibleDate);
                // The offset is in milliseconds and daylightBias is in minutes with the opposite
                // sign. 3,600,000 ms matches a daylightBias of -60.
                if (TimeUnit.MILLISECONDS.toMinutes(daylightOffset) != -t.daylightBias) {
                    continue;
                }

                int lastTransitionYear = (new DateTime(startDate.toInstant(), tZone)).getYear();
                possibleDate = new DateTime(tZone.nextTransition(startDate.getMillis()));
                int score = 0;
                while (possibleDate != null && possibleDate.isBefore(endDate)) {
                    // Let's figure out what month it is
                    DateTime currentTransition = new DateTime(possibleDate.toInstant(), tZone);
                    int transitionYear = currentTransition.getYear();
                    // A gap of more than one year since the previous transition skips matching and
                    // resets the score.
                    if (transitionYear <= lastTransitionYear + 1) {
                        lastTransitionYear = currentTransition.getYear();
                        MITimezoneInfo.MSSystemTime systemTime;

                        // If the day before was daylight time, this is the change back to
                        // standard, so it is checked against standardDate.
                        if (!tZone.isStandardOffset(possibleDate.minusDays(1).getMillis())) {
                            systemTime = new MITimezoneInfo.MSSystemTime(standardDate);
                        } else {
                            systemTime = new MITimezoneInfo.MSSystemTime(daylightDate);
                        }

                        // wDayOfWeek counts from 0 for Sunday, so a roll past midnight wraps at 7.
                        if (systemTime.wMinute == 59) { // Round a transition at minute 59 up to the next full hour
                            systemTime.wMinute = 0;
                            systemTime.wHour += 1;
                            if (systemTime.wHour >= 24) {
                                systemTime.wHour %= 24;
                                systemTime.wDayOfWeek = (systemTime.wDayOfWeek + 1) % 7; // roll over to the next day of the week
                            }
                        }
                        // The sign puts the expected time in Joda's local wall time just after the
                        // change. With daylightBias -60, a change into daylight at 02:00 is moved
                        // to 03:00, and a change back to standard at 02:00 is moved to 01:00.
                        adjustTransitionTime(systemTime, (!tZone.isStandardOffset(possibleDate.getMillis()) ? -1 : 1) * t.daylightBias);
                        // wDay is compared as a week-of-month count. A value above 4 on either
                        // side is accepted for any week, so a "last week" rule matches a fourth or
                        // fifth occurrence.
                        if (systemTime.wMonth == currentTransition.getMonthOfYear()
                                && systemTime.wDayOfWeek == dayOfWeekFromSunday(currentTransition) - 1
                                && (systemTime.wDay == weekdayOrdinal(currentTransition) || systemTime.wDay > 4 || weekdayOrdinal(currentTransition) > 4)) {
                            // An exact hour and minute match scores 2, while a day-only match
                            // scores 1.
                            if (systemTime.wMinute == currentTransition.getMinuteOfHour() && systemTime.wHour == currentTransition.getHourOfDay()) {
                                score += 2;
                            } else {
                                ++score;
                            }
                            possibleDate = nextTransition(tZone, possibleDate.getMillis());
                            continue;
                        }

                        // A mismatch before firstDateOfChange clears the score and scanning goes
                        // on. A mismatch at or after it ends the scan and keeps the score earned
                        // so far.
                        if (firstDateOfChange == null || !possibleDate.isBefore(firstDateOfChange.getMillis())) {
                            break;
                        }
                    }

                    score = 0;
                    possibleDate = nextTransition(tZone, possibleDate.getMillis());
                }

                // Adds one point when the current offset equals that of the zone named by the
                // standard name.
                String standardZoneId = timeZoneNameFromExchangeName(t.standardName);
                if (standardZoneId != null && areInSameZone(zoneId, standardZoneId)) {
                    // Give a slight edge to timezones that match a timezone name from Exchange
                    ++score;
                }

                // Zones that score 0 are left out of the result.
                if (score > 0) {
                    scores.put(zoneId, score);
                }
            }
        }

        // Now sort the scores -> high big wins
        Map<String, Integer> sorted = MapUtil.sortByValue(scores, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> m1, Map.Entry<String, Integer> m2) {
                // Negated to sort the highest score first.
                return -m1.getValue().compareTo(m2.getValue());
            }
        });

        List<String> ret = new ArrayList<String>();
        ret.addAll(sorted.keySet());

        return ret;
    }

    /**
     * Joda returns the same instant when no later transition exists, which maps to null here.
     */
    private static DateTime nextTransition(DateTimeZone tz, long timestamp) {
        long instant = tz.nextTransition(timestamp);
        return instant != timestamp ? new DateTime(instant) : null;
    }

    /**
     * The number of milliseconds offset for daylight savings time
     * @return number of milliseconds difference for daylight savings
     */
    private static int getDaylightOffset(DateTimeZone tz, DateTime d) {
        long millis = d.getMillis();
        return tz.getOffset(millis) - tz.getStandardOffset(millis);
    }

    /**
     * Counts the days from the 1st through fullDate that fall on the weekday of the 1st. With the
     * 1st on a Sunday and fullDate the 15th, that counts the 1st, 8th and 15th, so 3.
     */
    static int weekdayOrdinal(DateTime fullDate) {
        DateTime d = fullDate.withDayOfMonth(1);
        int dayOfWeek = d.getDayOfWeek();
        int count = 0;
        while (d.getDayOfMonth() < fullDate.getDayOfMonth()) {
            if (d.getDayOfWeek() == dayOfWeek) {
                count++;
            }
            d = d.plusDays(1);
        }

        if (d.getDayOfWeek() == dayOfWeek) {
            count++;
        }

        return count;
    }

    /**
     * minuteDifference may be negative. The result only covers a shift within one day either side,
     * because dayDelta is at most ±1, and month and wDay are left unchanged. 23:30 plus 60 gives
     * 00:30 on the next weekday, and 00:15 minus 30 gives 23:45 on the previous one.
     */
    public static void adjustTransitionTime(MITimezoneInfo.MSSystemTime systemTime, int minuteDifference) {
        int minuteDelta = minuteDifference % 60;
        int hourDelta = minuteDifference / 60;
        int dayDelta = 0;

        minuteDelta += systemTime.wMinute;
        hourDelta += (minuteDelta >= 60) ? 1 : (minuteDelta < 0) ? -1 : 0;

        hourDelta += systemTime.wHour;
        dayDelta = (hourDelta >= 24) ? 1 : (hourDelta >= 0) ? 0 : -1;

        systemTime.wMinute = (minuteDelta + 60) % 60;
        systemTime.wHour = (hourDelta + 24) % 24;
        systemTime.wDayOfWeek = (systemTime.wDayOfWeek + 7 + dayDelta) % 7;
    }

    /**
     * Values are built with Joda's sign and negated at the end. Transition times are shifted the
     * opposite way to the matching in timezonesMatchingExchangeTimezoneInfo.
     */
    static MITimezoneInfo exchangeTimezoneInfoWithTimezone(DateTimeZone timezone) {
        MITimezoneInfo ret = new MITimezoneInfo();
        ret.bias = (int) TimeUnit.MILLISECONDS.toMinutes(timezone.getStandardOffset(DateTime.now().getMillis()));
        ret.standardBias = 0;

        boolean hasDST = false;

        DateTime now = DateTime.now();
        // Any future transition counts as daylight saving, including a single one-off offset
        // change.
        if (now.getMillis() != timezone.nextTransition(now.getMillis())) {
            hasDST = true;
        }

        ret.daylightBias = 0;
        if (hasDST) {
            int localOffset = 0;
            if (timezone.isStandardOffset(DateTime.now().getMillis())) {
                DateTime nextDSTChange = new DateTime(timezone.nextTransition(DateTime.now().getMillis()));
                localOffset = getDaylightOffset(timezone, nextDSTChange);
            } else {
                localOffset = getDaylightOffset(timezone, DateTime.now());
            }

            // Milliseconds to minutes, so 3,600,000 becomes 60, which is stored as -60 after the
            // negation below.
            ret.daylightBias = localOffset / 60 / 1000;
        }

        ret.standardName = timezone.getID();

        if (hasDST) {
            DateTime date = new DateTime(timezone.nextTransition(DateTime.now().getMillis()), timezone);

            MITimezoneInfo.MSSystemTime firstTransitionDate = new MITimezoneInfo.MSSystemTime();
            firstTransitionDate.wMonth = date.getMonthOfYear();
            firstTransitionDate.wDay = weekdayOrdinal(date);
            firstTransitionDate.wDayOfWeek = dayOfWeekFromSunday(date) - 1;
            firstTransitionDate.wHour = date.getHourOfDay();
            firstTransitionDate.wMinute = date.getMinuteOfHour();

            date = new DateTime(timezone.nextTransition(date.getMillis()), timezone);
            MITimezoneInfo.MSSystemTime secondTransitionDate = new MITimezoneInfo.MSSystemTime();
            secondTransitionDate.wMonth = date.getMonthOfYear();
            secondTransitionDate.wDay = weekdayOrdinal(date);
            secondTransitionDate.wDayOfWeek = dayOfWeekFromSunday(date) - 1;
            secondTransitionDate.wHour = date.getHourOfDay();
            secondTransitionDate.wMinute = date.getMinuteOfHour();

            // In standard time the next change goes into daylight time, so the first transition
            // becomes daylightDate.
            if (timezone.isStandardOffset(DateTime.now().getMillis())) {
                DateTime nextTransitionToDaylight = new DateTime(timezone.nextTransition(DateTime.now().getMillis()));
                nextTransitionToDaylight = nextTransitionToDaylight.plusDays(1);
                ret.daylightSavingName = timezone.getName(nextTransitionToDaylight.getMillis());
                adjustTransitionTime(firstTransitionDate, -ret.daylightBias);
                adjustTransitionTime(secondTransitionDate, ret.daylightBias);
                ret.daylightDate = firstTransitionDate;
                ret.standardDate = secondTransitionDate;
            } else {
                ret.daylightSavingName = timezone.getName(DateTime.now().getMillis());
                adjustTransitionTime(secondTransitionDate, -ret.daylightBias);
                adjustTransitionTime(firstTransitionDate, ret.daylightBias);
                ret.daylightDate = secondTransitionDate;
                ret.standardDate = firstTransitionDate;
            }
        }

        ret.bias = -ret.bias;
        ret.standardBias = -ret.standardBias;
        ret.daylightBias = -ret.daylightBias;
        return ret;
    }

    /**
     * Maps Joda's Monday=1..Sunday=7 to Sunday=1..Saturday=7. Sunday's 7 becomes 8 and wraps to 1,
     * so callers subtract 1 for a Sunday-based 0..6.
     */
    private static int dayOfWeekFromSunday(DateTime date) {
        int ret = date.getDayOfWeek();
        ret = ret + 1;
        ret = ret > 7 ? ret - 7 : ret;
        return ret;
    }

    static String exchangeTimezoneWithTimezone(DateTimeZone timezone) {
        MITimezoneInfo info = exchangeTimezoneInfoWithTimezone(timezone);

        // NO_WRAP keeps the result on one line.
        return new String(Base64.encode(info.data(), Base64.NO_WRAP));
    }

    /**
     * Compares only the total offsets at the current instant, not the rules.
     */
    public static boolean areInSameZone(String timezoneId1, String timezoneId2) {
        DateTimeZone tz1 = DateTimeZone.forID(timezoneId1);
        DateTimeZone tz2 = DateTimeZone.forID(timezoneId2);

        long millis = System.currentTimeMillis(); // This might be more efficient than recalculating it every time
        return tz1.getOffset(millis) == tz2.getOffset(millis);
    }

}
