package com.elrero.androidcommon.utils;

import android.text.Html;

import com.elrero.androidcommon.utils.link.Conference;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HtmlUtil {

    private HtmlUtil() {
    }

    /** The text the html shows, without its markup. */
    public static String htmlToText(String html) {
        return html == null ? null : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /**
     * Turns the dial-in numbers of {@code conferences} into tel: links; with {@code withCodes} a
     * link dials the number together with its codes. Text inside tags is left alone.
     */
    public static String linkifyHtmlWithPhone(String html, List<Conference> conferences, boolean withCodes) {
        String result = html;
        for (Conference conference : conferences) {
            String number = conference.getPhoneNumber();
            if (number == null || number.isEmpty()) {
                continue;
            }
            String target = withCodes ? conference.getPhoneNumberForSingleChoice() : number;
            String link = "<a href=\"tel:" + encodeNumber(target) + "\">" + number + "</a>";
            result = Pattern.compile(Pattern.quote(number) + "(?![^<]*>)(?![^<]*</a>)").matcher(result)
                    .replaceAll(Matcher.quoteReplacement(link));
        }
        return result;
    }

    private static String encodeNumber(String number) {
        return android.net.Uri.encode(number, "+,;");
    }
}
