/*
 * Static string helpers: a blank check, colouring of regex matches in a SpannableString, and a
 * lookup from a country label to a two-letter code.
 */
package com.fenranix.auth.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isEmpty(String str) {
        // True for null, for "", and for text made only of characters that trim strips, such as "
        // ".
        return str == null || str.trim().equals("");
    }

    /**
     * Colours every match of regex with color1, then every match of regex2 with color2; e.g. regex
     * "\\d" on "a1b2" spans "1" and "2".
     */
    public static SpannableString matcherSearchText(int color1, int color2, String text, String regex, String regex2) {
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color1), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        pattern = Pattern.compile(regex2);
        matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color2), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static String getCountryCode(String countryCode) {
        // A label must match exactly, country name then slash then dialling code. Any other label
        // yields the fixed prompt text instead of a code, and a null argument throws
        // NullPointerException.
        switch (countryCode) {
            case "台灣/886":
                return "tw";
            case "香港/852":
                return "hk";
            case "馬來西亞/60":
                return "my";
            case "新加坡/65":
                return "sg";
            case "澳門/853":
                return "mo";
            default:
                return "請選擇國碼";
        }
    }
}
