package com.android.ebeijia.util;

import android.text.Html;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Locale;

public class StringUtil {

    /** The MD5 of the text's UTF-8 bytes, in lower-case hex. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff keeps negative bytes from sign-extending; each byte gives two hex digits,
                // 32 in all.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isEmpty(String s) {
        // Whitespace-only counts as empty.
        return s == null || s.trim().length() == 0;
    }

    /** Digits only, at least one. */
    public static boolean isNumber(String s) {
        return s != null && s.matches("[0-9]+");
    }

    /** The amount with two decimals. */
    public static String formatMoney(double money) {
        // Locale.US keeps a point as the separator: 25.5 becomes 25.50.
        return String.format(Locale.US, "%.2f", money);
    }

    public static String removeAllNo_digister(String s) {
        // Strips spaces and every other non-digit: 6222 0303 becomes 62220303.
        return s.replaceAll("[^0-9]", "");
    }

    /** The text greyed, as read news are shown. */
    public static CharSequence getHtmlText(CharSequence text) {
        // Encoded first, so markup in the text shows as text and cannot break the font tag.
        return Html.fromHtml("<font color=\"#999999\">" + TextUtils.htmlEncode(text.toString()) + "</font>");
    }
}
